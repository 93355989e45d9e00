/*
 * Event carrying the FavoriteStoresResponse of a successful favorite-stores request; the final
 * field is set once at construction and read back through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresResponse;

public class FavoriteStoresRequestSuccessEvent implements ApplicationEvent {

    private final FavoriteStoresResponse response;

    public FavoriteStoresRequestSuccessEvent(FavoriteStoresResponse response) {
        this.response = response;
    }

    public FavoriteStoresResponse getResponse() {
        return response;
    }
}

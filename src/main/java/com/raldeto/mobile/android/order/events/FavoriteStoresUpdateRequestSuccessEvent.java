/*
 * Event carrying the FavoriteStoresUpdateResponse of a successful favorite-stores update; the
 * final field is set once at construction and read back through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateResponse;

public class FavoriteStoresUpdateRequestSuccessEvent implements ApplicationEvent {

    private final FavoriteStoresUpdateResponse response;

    public FavoriteStoresUpdateRequestSuccessEvent(FavoriteStoresUpdateResponse response) {
        this.response = response;
    }

    public FavoriteStoresUpdateResponse getResponse() {
        return response;
    }
}

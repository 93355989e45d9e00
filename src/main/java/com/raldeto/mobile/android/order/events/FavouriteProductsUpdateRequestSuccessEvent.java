/*
 * Event carrying the FavouriteProductsUpdateResponse of a successful favourite-products update;
 * the final field is set once at construction and read back through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdateResponse;

public class FavouriteProductsUpdateRequestSuccessEvent implements ApplicationEvent {

    private final FavouriteProductsUpdateResponse response;

    public FavouriteProductsUpdateRequestSuccessEvent(FavouriteProductsUpdateResponse response) {
        this.response = response;
    }

    public FavouriteProductsUpdateResponse getResponse() {
        return response;
    }
}

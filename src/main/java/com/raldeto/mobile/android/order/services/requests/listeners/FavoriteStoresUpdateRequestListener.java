/*
 * Turns the result of a favorite-stores update request into event-bus events. A failure is logged
 * with its code and message, then posted as a failed event that carries the error. A success is
 * posted as a success event that wraps the whole response. No state is kept between calls.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.FavoriteStoresRequestFailedEvent;
import com.raldeto.mobile.android.order.events.FavoriteStoresUpdateRequestSuccessEvent;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class FavoriteStoresUpdateRequestListener extends RestServiceRequestListener<FavoriteStoresUpdateResponse> {

    private static final String TAG = FavoriteStoresUpdateRequestListener.class.getName();

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(FavoriteStoresUpdateRequestListener.class.getName(), "FavoriteStoresRequest Failed:" + errorResponse.getCode() + ":" + errorResponse.getMessage());
        // Subscribers receive the ErrorResponse itself, so they can read both its code and its
        // message.
        getEventBus().post(new FavoriteStoresRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(FavoriteStoresUpdateResponse favoriteStoresUpdateResponse) {
        Log.e(FavoriteStoresUpdateRequestListener.class.getName(), "FavoriteStores successful...");
        favoriteStoresUpdateResponse.getPayload().getStoreLocations();
        // The response is forwarded unchanged, so subscribers read the updated store locations
        // from its payload themselves.
        getEventBus().post(new FavoriteStoresUpdateRequestSuccessEvent(favoriteStoresUpdateResponse));
    }
}

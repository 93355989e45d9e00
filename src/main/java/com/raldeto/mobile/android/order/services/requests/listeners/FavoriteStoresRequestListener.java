/*
 * Handles the favorite stores response. On success it saves the returned store locations through
 * the application's store location manager, then posts a success event with the full response. On
 * failure it logs the error code and message and posts a failure event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.FavoriteStoresRequestFailedEvent;
import com.raldeto.mobile.android.order.events.FavoriteStoresRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.StoreLocationManagerImpl;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

public class FavoriteStoresRequestListener extends RestServiceRequestListener<FavoriteStoresResponse> {

    private static final String TAG = FavoriteStoresRequestListener.class.getName();

    /**
     * This must be the application object, because onRequestSuccess casts it to HlMainApplication.
     */
    private Context context;

    public FavoriteStoresRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(FavoriteStoresRequestListener.class.getName(), "FavoriteStoresRequest Failed:" + errorResponse.getCode() +
                ":" + errorResponse.getMessage());
        getEventBus().post(new FavoriteStoresRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(FavoriteStoresResponse favoriteStoresResponse) {
        Log.e(FavoriteStoresRequestListener.class.getName(), "FavoriteStores successful...");

        List<StoreLocation> storeLocations = favoriteStoresResponse.getPayload().getStoreLocations();
        // The cast ties this listener to StoreLocationManagerImpl. Any other manager type returned
        // by the application throws ClassCastException here, before anything is saved.
        StoreLocationManagerImpl storeLocationManager =  (StoreLocationManagerImpl) ((HlMainApplication)context ).getStoreLocationManager();
        // Saving comes before the success event, so the event is posted only when the save call
        // returns without throwing.
        storeLocationManager.saveStoreLocations(storeLocations);
        getEventBus().post(new FavoriteStoresRequestSuccessEvent(favoriteStoresResponse));
    }
}

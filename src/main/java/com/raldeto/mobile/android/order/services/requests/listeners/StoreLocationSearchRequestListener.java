/*
 * Handles a store location search reply. The payload's pickup locations are saved through the
 * application's StoreLocationManager and then posted in a success event, while a failure posts a
 * failed event. Both events go through the application's event bus rather than getEventBus().
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.StoreLocationSearchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.StoreLocationSearchRequestSuccessEvent;
import com.raldeto.mobile.android.order.managers.StoreLocationManager;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.services.responses.StoreLocationSearchResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

//
// Listener class for StoreLocationSearch API Requests.
//
public class StoreLocationSearchRequestListener extends RestServiceRequestListener<StoreLocationSearchResponse> {

    private final HlMainApplication context;
    private StoreLocationManager storeLocationManager;

    public StoreLocationSearchRequestListener(HlMainApplication context) {
        this.context = context;
        // The manager is looked up once, when the listener is built, from the application passed
        // in.
        this.storeLocationManager=context.getStoreLocationManager();
    }

    @Override
    public void onRequestSuccess(StoreLocationSearchResponse storeLocationSearchResponse) {
        List<StoreLocation> storeLocations=storeLocationSearchResponse.getPayload().getPickup();

        // Saving comes before posting, so subscribers that read from the manager see the new
        // locations; the same list object goes to both calls.
        storeLocationManager.saveStoreLocations(storeLocations);
        context.getEventBus().post(new StoreLocationSearchRequestSuccessEvent(storeLocations));
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        context.getEventBus().post(new StoreLocationSearchRequestFailedEvent(errorResponse));
    }

}

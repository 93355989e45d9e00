/*
 * Passes a shipping method reply straight to the event bus, wrapping either the error response in
 * a failed event or the whole response in a success event, with no logging or storage.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.events.ShippingMethodRequestFailedEvent;
import com.raldeto.mobile.android.order.events.ShippingMethodRequestSuccessEvent;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

//
// Listener class for ShippingMethod API Requests.
//
public class ShippingMethodRequestListener extends RestServiceRequestListener<ShippingMethodResponse> {

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {

        getEventBus().post(new ShippingMethodRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(ShippingMethodResponse shippingMethodResponse) {
        // Subscribers receive the response object itself and must read the payload and any
        // validation errors from it.
        getEventBus().post(new ShippingMethodRequestSuccessEvent(shippingMethodResponse));
    }
}

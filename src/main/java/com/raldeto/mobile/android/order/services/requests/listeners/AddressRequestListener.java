/*
 * Relays the outcome of a single-address request onto the listener's event bus. A failure carries
 * the error response, and a success carries the address taken from the response payload. Nothing
 * is stored locally.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.events.AddressRequestFailedEvent;
import com.raldeto.mobile.android.order.events.AddressRequestSuccessEvent;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.services.responses.AddressResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class AddressRequestListener extends RestServiceRequestListener<AddressResponse> {

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new AddressRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(AddressResponse addressResponse) {
        // The payload is passed through as is, so a null payload yields a success event with a
        // null address.
        Address address = addressResponse.getPayload();
        getEventBus().post(new AddressRequestSuccessEvent(address));
    }
}

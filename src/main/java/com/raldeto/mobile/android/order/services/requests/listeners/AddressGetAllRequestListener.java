/*
 * Handles the result of fetching all of a member's addresses by turning it into bus events. A
 * failure posts a failed event carrying the error response. A success either reports validation
 * errors through a success event with no addresses, or hands the address list to a separate save
 * request event so the addresses are written to the database.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.AddressGetAllFailedEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllSuccessEvent;
import com.raldeto.mobile.android.order.events.SaveAddressesOnDBRequestEvent;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.services.responses.AddressGetAllResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AddressGetAllRequestListener extends RestServiceRequestListener<AddressGetAllResponse> {
    private static final String TAG = AddressGetAllRequestListener.class.getName();

    AddressManager addressManager = null;

    public AddressGetAllRequestListener(AddressManager addressManager) {
        this.addressManager = addressManager;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new AddressGetAllFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(AddressGetAllResponse addressGetAllResponse) {

        // A non-null payload is required here, because it is dereferenced before the validation
        // errors are examined.
        List<Address> addresses = addressGetAllResponse.getPayload().getAddresses();
        if (addressGetAllResponse.getValidationErrors() != null && addressGetAllResponse.getValidationErrors().size() > 0) {
            // A non-empty validation error list produces a success event with null addresses, so
            // subscribers must check the errors rather than assume data.
            getEventBus().post(new AddressGetAllSuccessEvent(null, addressGetAllResponse.getValidationErrors()));
        } else {
            // save addresses into DB in a separate process
            EventBus.getDefault().post(new SaveAddressesOnDBRequestEvent(addresses));
            Log.i(TAG, "Get all addresses size=" + addresses.size());
        }

    }
}

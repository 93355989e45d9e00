/*
 * Handles the customer list response. A success saves the returned customers through the
 * application's customer manager, then posts a success event with the whole response. A failure
 * logs the error code and message, hides the wait view and posts a failure event.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CustomerRequestFailedEvent;
import com.raldeto.mobile.android.order.events.CustomerRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.managers.CustomerManager;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.services.responses.CustomerResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

public class CustomerRequestListener extends RestServiceRequestListener<CustomerResponse> {

    private static final String TAG = CustomerRequestListener.class.getName();

    private HlMainApplication context;

    public CustomerRequestListener(HlMainApplication context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(CustomerRequestListener.class.getName(), "CustomerRequest Failed:" + errorResponse.getCode() +
                ":" + errorResponse.getMessage());
        // Only the failure path hides the wait view here. On success the wait view is left to
        // subscribers of the success event.
        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
        getEventBus().post(new CustomerRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(CustomerResponse customerResponse) {
        Log.d(CustomerRequestListener.class.getName(), "CustomerRequest successful...");

        List<Customer> customers = customerResponse.getPayload().getCustomers();

        CustomerManager customerManager =  context.getCustomerManager();
        // The save call is made before the success event is posted, so subscribers react only
        // after it has returned.
        customerManager.saveCustomers(customers);
        getEventBus().post(new CustomerRequestSuccessEvent(customerResponse));
    }

}

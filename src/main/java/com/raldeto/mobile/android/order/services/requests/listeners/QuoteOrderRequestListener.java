/*
 * Reports the outcome of a quote create request on the event bus. A failure is logged with its
 * code and message and posted as a failed event; a success posts an event wrapping the whole
 * response.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.QuoteCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

//
// Listener class for Quote Create API Requests.
//
public class QuoteOrderRequestListener extends RestServiceRequestListener<QuoteCreateResponse> {

    private static final String TAG = QuoteOrderRequestListener.class.getName();

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {

        Log.e(QuoteOrderRequestListener.class.getName(), "Quote Create Request failed:" + errorResponse.getCode() + ":" +
                errorResponse.getMessage());
        getEventBus().post(new QuoteCreateRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(QuoteCreateResponse response) {

        Log.e(QuoteOrderRequestListener.class.getName(), "Quote Create  successful...");
        // The full QuoteCreateResponse, including any validation errors it carries, is handed to
        // subscribers without being inspected here.
        getEventBus().post(new QuoteCreateRequestSuccessEvent(response));
    }
}

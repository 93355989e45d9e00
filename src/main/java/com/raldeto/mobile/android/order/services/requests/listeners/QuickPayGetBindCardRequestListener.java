/*
 * Maps the outcome of a quick pay get bind card request to one of two events on the event bus;
 * nothing is read from a successful response.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.events.QuickPayGetBindCardRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayGetBindCardRequestSuccessEvent;
import com.raldeto.mobile.android.order.services.responses.QuickPayGetBindCardResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

//
// Listener class for QuickPayGetBindCard API Requests.
//
public class QuickPayGetBindCardRequestListener extends RestServiceRequestListener<QuickPayGetBindCardResponse> {

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new QuickPayGetBindCardRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(QuickPayGetBindCardResponse quickPayGetBindCardResponse) {
        // The success event carries no data, so subscribers learn only that the request succeeded;
        // any validation errors in the response are not passed on.
        getEventBus().post(new QuickPayGetBindCardRequestSuccessEvent());
    }
}

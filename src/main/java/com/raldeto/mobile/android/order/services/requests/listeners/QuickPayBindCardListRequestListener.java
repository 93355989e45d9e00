/*
 * Forwards a quick pay bound card list reply to the event bus, posting either a failed event with
 * the error response or a success event built from the response.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestSuccessEvent;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;
import com.raldeto.mobile.android.order.services.responses.QuickPayBindCardListResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

//
// Listener class for QuickPayBindCardList API Requests.
//
public class QuickPayBindCardListRequestListener extends RestServiceRequestListener<QuickPayBindCardListResponse> {

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new QuickPayBindCardListRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(QuickPayBindCardListResponse response) {



        List<BankInfo> bankList = response.getPayload().getBankList();

        // The success event bundles the response's validation errors with the payload's bank list,
        // phone number and cNID, so a reply that carries validation errors still arrives as a
        // success event. The payload must be non-null.
        getEventBus().post(new QuickPayBindCardListRequestSuccessEvent(response.getValidationErrors(), bankList, response.getPayload().getPhoneNumber(),response.getPayload().getcNID()));
    }
}

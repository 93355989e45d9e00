/*
 * Relays a quick pay bank list reply to the event bus. On success the bank list is taken from the
 * payload and posted in a success event; a failed request posts a failed event with the error
 * response unchanged.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.events.QuickPayBankListRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayBankListRequestSuccessEvent;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;
import com.raldeto.mobile.android.order.services.responses.QuickPayBankListResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

//
// Listener class for QuickPayBankList API Requests.
//
public class QuickPayBankListRequestListener extends RestServiceRequestListener<QuickPayBankListResponse> {
    private static final String TAG = QuickPayBankListRequestListener.class.getName();

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new QuickPayBankListRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(QuickPayBankListResponse quickPayBankListResponse) {
        // The payload must be non-null here, because it is read both for this debug log and for
        // the bank list; a null bank list is passed on to the event as it is.
        Log.d(TAG,quickPayBankListResponse.getPayload().toString());

        List<BankInfo> bankList= quickPayBankListResponse.getPayload().getBanks();

        getEventBus().post(new QuickPayBankListRequestSuccessEvent(bankList));
    }
}

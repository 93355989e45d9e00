package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestFailedEvent;
import com.raldeto.mobile.android.order.events.PayByPhoneGetRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.services.responses.PayByPhoneGetResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Listener class for PayByPhone get API Requests.
 */
public class PayByPhoneGetListener extends RestServiceRequestListener<PayByPhoneGetResponse> {

    private static final String TAG = PayByPhoneGetListener.class.getName();
    private HlMainApplication context;

    public PayByPhoneGetListener(HlMainApplication context) {
        this.context=context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(PayByPhoneGetListener.class.getName(), "PayByPhoneGetListener:" + errorResponse.getCode() + ":" + errorResponse.getMessage());
        // The wait view is hidden before the failure event is posted, so the UI is no longer
        // blocked when failure handling runs.
        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
        getEventBus().post(new PayByPhoneGetRequestFailedEvent(errorResponse));
    }

    /**
     * Copies learning points and the pay-by-phone flag onto the signed-in user and keeps it (the
     * session takes the kept user back whenever a protected screen opens), then posts both
     * values in the success event.
     */
    @Override
    public void onRequestSuccess(PayByPhoneGetResponse response) {

        HlUser user = (HlUser)context.getSession().getAuthenticatedUser();

        // The user is updated only when there is a signed-in user and a payload; otherwise the
        // user is left unchanged.
        if(user!=null && response!=null && response.getPayload()!=null){
            user.setLearningPoints(response.getPayload().getLearningPoint());
            user.setPayByPhone(response.getPayload().isEnabled());
            context.getPreferences().setPreference("HL_USER", user, HlUser.class);
        }

        Log.d(PayByPhoneGetListener.class.getName(), "PayByPhoneGet successful...");

        // Like the guarded block above, the payload is read only when it is present; otherwise
        // the request is reported as failed, so the UI is not left waiting.
        if(response!=null && response.getPayload()!=null){
            getEventBus().post(new PayByPhoneGetRequestSuccessEvent(response.getPayload().isEnabled(),response.getPayload().getLearningPoint()));
        } else {
            onRequestFailure(new ErrorResponse("000001", "Unknown service error"));
        }
    }
}

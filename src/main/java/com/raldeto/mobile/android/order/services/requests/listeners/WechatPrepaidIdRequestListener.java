/*
 * Routes the reply to a WeChat prepaid ID request either to a fragment or to the event bus. Each
 * callback looks up the fragment registered under fragmentTag in the current activity. If that
 * fragment exists but is not subscribed to the event bus, errors are set on it directly; otherwise
 * an event is posted. On success a B09WechatPaymentFragment receives the order number and prepay
 * id and is told to launch WeChat, while a first validation code of 101416 becomes a failed event
 * with a localized message.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestFailedEvent;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.fragments.cart.B09WechatPaymentFragment;
import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Listener class for Prepaid ID from WeChat
 */
public class WechatPrepaidIdRequestListener extends RestServiceRequestListener<WechatPrepaidIdResponse> {

    private static final String TAG = WechatPrepaidIdRequestListener.class.getName();

    /**
     * Both callbacks cast this to HlMainApplication to reach the current activity.
     */
    private Context context;
    /**
     * Tag used to find the target fragment in the current activity's support fragment manager.
     */
    private String fragmentTag;

    public WechatPrepaidIdRequestListener(Context context, String fragmentTag) {
        this.context = context;
        this.fragmentTag = fragmentTag;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(TAG, errorResponse.getMessage());
        HlMainApplication hlMainApplication = (HlMainApplication) context;
        HLSimpleFragment fragment = (HLSimpleFragment) hlMainApplication.getCurrentActivity()
                .getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A fragment that is not subscribed would miss a posted event, so the error is set on it
        // directly. If no fragment is found, or the one found is subscribed, the failed event is
        // posted instead.
        if (fragment != null && !getEventBus().isRegistered(fragment)) {
            fragment.setErrorResponse(errorResponse);
        } else {
            getEventBus().post(new WechatPrepaidRequestFailedEvent(errorResponse));
        }
    }

    @Override
    public void onRequestSuccess(WechatPrepaidIdResponse wechatPrepaidIdResponse) {
        HlMainApplication hlMainApplication = (HlMainApplication) context;
        HLSimpleFragment fragment = (HLSimpleFragment) hlMainApplication.getCurrentActivity()
                .getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Validation errors go straight onto the fragment only in the same unsubscribed case as in
        // onRequestFailure; every other path falls through to the branch below.
        if (fragment != null && !getEventBus().isRegistered(fragment) && wechatPrepaidIdResponse.getValidationErrors()!=null
                && wechatPrepaidIdResponse.getValidationErrors().size()>0) {
            fragment.setValidationErrors(wechatPrepaidIdResponse.getValidationErrors());
        } else {
            if(fragment != null){
                if (fragment instanceof B09WechatPaymentFragment) {
                    B09WechatPaymentFragment weChatFragment = (B09WechatPaymentFragment) fragment;

                    if (wechatPrepaidIdResponse.getValidationErrors()!=null && wechatPrepaidIdResponse.getValidationErrors().size()>0){
                        // Only the first validation error's code is checked. Any other code leaves
                        // the fragment unchanged and falls through to the success post below.
                        if (wechatPrepaidIdResponse.getValidationErrors().get(0).getCode().equals("101416")) {

                            ErrorResponse errorResponse = new ErrorResponse("000004",
                                                                            context.getString(R.string.unknown_server_wechat_error));
                            if (wechatPrepaidIdResponse == null) {
                                Log.e(TAG, "Error calling WeChat service: response is null ");
                            } else {
                                Log.e(TAG, "Error calling WeChat service: data node is null ");
                            }
                            getEventBus().post(new WechatPrepaidRequestFailedEvent(errorResponse));
                            return;
                        }

                    }else{
                        // With no validation errors the payload must be non-null, and its order
                        // number and prepay id are copied onto the WeChat fragment.
                        weChatFragment.setGeneratedOrderNumber(wechatPrepaidIdResponse.getPayload().getOrderNumber());
                        weChatFragment.setPrepayId(wechatPrepaidIdResponse.getPayload().getPrepayId());
                        weChatFragment.setLaunchWechat(true);
                    }
                }
                // The success event is posted only when a fragment was found and is subscribed; if
                // no fragment is found, nothing is posted at all.
                if (getEventBus().isRegistered(fragment)) {
                    getEventBus().post(new WechatPrepaidRequestSuccessEvent(wechatPrepaidIdResponse));
                }
            }
        }
    }
}

/*
 * Handles the reply to a payment status query by reconciling the locally stored pending order with
 * the result and notifying listeners over the event bus. On failure, the error goes to the
 * fragment named by fragmentTag when that fragment is found and not registered on the bus;
 * otherwise a failure event is posted. On success, an unpaid result clears the pending order's
 * payment number and saves it, a paid result schedules deletion of the order and a cart quantity
 * refresh, and a success event is posted afterwards.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.WechatQueryResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class WechatQueryRequestListener extends RestServiceRequestListener<WechatQueryResponse>
{
    private static final String TAG = WechatQueryRequestListener.class.getName();

    /**
     * Cast to the main application class in both callbacks, so it must be that application object
     * rather than an activity.
     */
    private Context context;
    private String fragmentTag;

    public WechatQueryRequestListener(Context context, String fragmentTag)
    {
        this.context = context;
        this.fragmentTag = fragmentTag;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse)
    {
        Log.e(TAG, errorResponse.getMessage());
        HlMainApplication hlMainApplication = (HlMainApplication)context;
        // Looks the fragment up in the currently shown activity; a null current activity would
        // throw here.
        HLSimpleFragment fragment = (HLSimpleFragment) hlMainApplication.getCurrentActivity().getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment != null && !getEventBus().isRegistered(fragment))
        {
            fragment.setErrorResponse(errorResponse);
        }
        else
        {
            //query order failed event
            getEventBus().post(new WechatQueryRequestFailedEvent(errorResponse));
        }
    }

    @Override
    public void onRequestSuccess(WechatQueryResponse wechatQueryResponse)
    {
        HlMainApplication context = (HlMainApplication) this.context;
        final OrderManager orderManager = ((HlMainApplication)this.context).getOrderManager();
        final Order pendingWechatOrder = orderManager.getPendingWechatOrder();
        if(pendingWechatOrder != null)
        {
            // A null response, a null payload or a false status all count as unpaid.
            if(wechatQueryResponse == null || wechatQueryResponse.getPayload() == null || !wechatQueryResponse.getPayload().isStatus())
            {
                pendingWechatOrder.getWechatOrderNumber();
                pendingWechatOrder.setWechatOrderNumber(null);
                orderManager.save(pendingWechatOrder);
            }
            else
            {
                // paid order: remove it shortly and refresh the cart quantity
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs about 100 ms later on the looper of the thread that created the
                        // Handler, so the success event below goes out first, while the order
                        // still exists and keeps its number.
                        orderManager.delete(pendingWechatOrder);
                        getEventBus().post(new CartContentChangeResponseEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY, null, 0, -1));

                    }
                }, 100L);

            }
        }

        if(pendingWechatOrder != null)
        {
            // In the unpaid case the number was cleared above, so the event carries null; in the
            // paid case it carries the order's number.
            getEventBus().post(new WechatQueryRequestSuccessEvent(wechatQueryResponse, pendingWechatOrder.getWechatOrderNumber()));
        }
        else
        {
            getEventBus().post(new WechatQueryRequestSuccessEvent(wechatQueryResponse, null));
        }

    }
}

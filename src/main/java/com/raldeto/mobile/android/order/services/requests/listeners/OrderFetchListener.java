/*
 * Handles the reply to an order fetch by storing the first returned order locally and announcing
 * it. On success it records whether the order's shipping address has a real cloud id, clears the
 * order's own cloud id, and saves the order through the order manager. It then marks the saved
 * copy's shipping with that flag and posts a success event with the saved copy. An empty or null
 * order list posts a success event with null. On failure the wait view is hidden and a failed
 * event is posted.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderFetchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderFetchRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderFetchResponse;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.mobile.android.util.StringUtil;

public class OrderFetchListener extends RestServiceRequestListener<OrderFetchResponse> {

    private static final String TAG = OrderFetchListener.class.getName();
    private HlMainApplication context;

    public OrderFetchListener(HlMainApplication context) {
        this.context = context;
    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(OrderFetchListener.class.getName(), "Order Fetch Failed:" + errorResponse.getCode() + ":" + errorResponse.getMessage());
        // The wait view is hidden before the failure event goes out.
        getEventBus().post(new WaitViewEvent(WaitViewEvent.Status.HIDE));
        getEventBus().post(new OrderFetchRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderFetchResponse response) {
        Log.d(OrderFetchListener.class.getName(), "Order Fetch successful...");
        OrderManager orderManager = context.getOrderManager();
        // Only the first order in the list is used; any further orders are ignored.
        if (response.getPayload().getOrders() != null && response.getPayload().getOrders().size() > 0) {
            Order order = response.getPayload().getOrders().get(0);
            // If the first element is null, no event of any kind is posted.
            if (order != null) {
                boolean addressGuidValid = false;
                // True only when shipping, its address and an address cloud id that is not a null
                // GUID all exist. It is computed before saving, so it reflects the order exactly
                // as the server returned it.
                if (order.getShipping() != null && order.getShipping().getAddress() != null && !StringUtil.isNullGuid(order.getShipping().getAddress().getCloudId())) {
                    addressGuidValid = true;
                }
                order.setCloudId(null);
                Order orderDb = orderManager.save(order);
                if (orderDb.getShipping() != null) {
                    // The flag is set on the object returned by save, which is the same object
                    // handed to subscribers.
                    orderDb.getShipping().setAddressFromServer(addressGuidValid);
                }
                getEventBus().post(new OrderFetchRequestSuccessEvent(orderDb));
            }
        } else {
            getEventBus().post(new OrderFetchRequestSuccessEvent(null));
        }
    }
}

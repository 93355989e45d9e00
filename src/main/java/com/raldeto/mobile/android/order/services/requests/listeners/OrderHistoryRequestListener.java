/*
 * Handles the reply to an order-history request. On success it posts the returned orders in an
 * event tagged with the customer flag given at construction, then hands the same list to a
 * SaveOrdersTask. On failure it only posts a failed event carrying the error, with no logging.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderHistoryResponseSuccessEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderHistoryResponse;
import com.raldeto.mobile.android.order.tasks.SaveOrdersTask;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.List;

public class OrderHistoryRequestListener extends RestServiceRequestListener<OrderHistoryResponse> {


    private static final String TAG = OrderHistoryRequestListener.class.getName();
    private OrderManager manager;
    private HlMainApplication context;
    /**
     * Passed unchanged into each success event's constructor, so subscribers can tell which kind
     * of history request they are seeing.
     */
    private boolean isCustomer;


    public OrderHistoryRequestListener(HlMainApplication context, OrderManager manager, boolean isCustomer) {
        this.context = context;
        this.manager = manager;
        this.isCustomer =isCustomer;

    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        getEventBus().post(new OrderHistoryRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderHistoryResponse orderHistoryResponse) {
        List<Order> completedOrder = orderHistoryResponse.getPayload().getOrders();
       // A null order list is logged as size 0. The null list itself is still set on the event and
       // passed to the save task.
       int i = completedOrder == null ? 0 : completedOrder.size();
        Log.i(TAG, "Order History Payload size =" + i);
        OrderHistoryResponseSuccessEvent respEvnt = new OrderHistoryResponseSuccessEvent(isCustomer);
        respEvnt.setOrderData(completedOrder);
        // Posted before the save task is created, so subscribers get the orders regardless of what
        // the save does.
        getEventBus().post(respEvnt);
        // Save fetch orders
        SaveOrdersTask task = new SaveOrdersTask(context);
        task.execute(completedOrder);

    }

}

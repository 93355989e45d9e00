/*
 * Handles the reply to a filtered, paged order-history search. The constructor records the search
 * criteria (page number and size, start and end date, status) along with the customer flag. On
 * success, all of these are copied into the posted response event together with the returned
 * orders, and the same orders are then handed to a SaveOrdersTask. On failure, the error message
 * is logged and a failed event is posted.
 */
package com.raldeto.mobile.android.order.services.requests.listeners;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderHistorySearchRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderHistorySearchResponseEvent;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderHistorySearchResponse;
import com.raldeto.mobile.android.order.tasks.SaveOrdersTask;
import com.raldeto.mobile.android.services.requests.listeners.RestServiceRequestListener;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

import java.util.Date;
import java.util.List;

public class OrderHistorySearchListener extends RestServiceRequestListener<OrderHistorySearchResponse> {


    private static final String TAG = OrderHistorySearchListener.class.getName();
    private OrderManager manager;
    private HlMainApplication context;
    private boolean isCustomer;
    /**
     * These criteria are kept only to be echoed back in the success event. This listener does not
     * filter or page anything itself.
     */
    private int page_number;
    private int page_size;
    private Date start_Date;
    private Date end_date;
    private String status;


    public OrderHistorySearchListener(HlMainApplication context, OrderManager manager, boolean isCustomer, int page_number, int page_size, Date start_Date, Date end_date, String status) {
        this.context = context;
        this.manager = manager;
        this.isCustomer = isCustomer;
        this.page_number = page_number;
        this.page_size = page_size;
        this.start_Date = start_Date;
        this.end_date = end_date;
        this.status = status;

    }

    @Override
    public void onRequestFailure(ErrorResponse errorResponse) {
        Log.e(TAG, errorResponse.getMessage());
        getEventBus().post(new OrderHistorySearchRequestFailedEvent(errorResponse));
    }

    @Override
    public void onRequestSuccess(OrderHistorySearchResponse orderHistoryResponse) {
        List<Order> completedOrder = orderHistoryResponse.getPayload().getOrders();
        // A null order list is logged as size 0. The null list is still set on the event and
        // passed to the save task.
        int i = completedOrder == null ? 0 : completedOrder.size();
        Log.i(TAG, "Order History search Payload size =" + i);
        // Each criterion is passed in the order received at construction, so subscribers get the
        // result alongside the query that produced it.
        OrderHistorySearchResponseEvent respEvnt = new OrderHistorySearchResponseEvent(isCustomer, page_number, page_size, start_Date, end_date, status);
        respEvnt.setData(completedOrder);
        // The event goes out before the save task starts.
        getEventBus().post(respEvnt);


        // Save fetch orders
        SaveOrdersTask task = new SaveOrdersTask(context);
        // The save task receives the very list the event carries, including null.
        task.execute(completedOrder);

    }

}

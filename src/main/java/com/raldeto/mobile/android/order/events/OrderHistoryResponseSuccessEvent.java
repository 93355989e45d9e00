/*
 * Event whose customer flag is fixed at construction, while the list of orders is attached
 * afterwards through setOrderData.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

import java.util.List;

/**
 * One page of order history, flagged with whether it was asked for from the customer layout.
 */
public class OrderHistoryResponseSuccessEvent implements ApplicationEvent {
    private final boolean isCustomer;
    /**
     * Null until setOrderData is called. The list is kept by reference, so later changes by the
     * sender show through.
     */
    private List<Order> orderData;

    public OrderHistoryResponseSuccessEvent(boolean isCustomer) {
        this.isCustomer = isCustomer;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    public List<Order> getOrderData() {
        return orderData;
    }

    public void setOrderData(List<Order> orderData) {
        this.orderData = orderData;
    }
}

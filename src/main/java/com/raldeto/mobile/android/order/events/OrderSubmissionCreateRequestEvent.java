/*
 * Mutable holder that pairs an Order with a fragment tag string for an order submission request.
 * Both fields are package-visible and can be replaced through setters after construction. It does
 * not implement ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Wraps the information necessary to process the order submission.
 */
public class OrderSubmissionCreateRequestEvent {

    Order order;
    /**
     * Stored exactly as passed, null included; nothing here checks its value.
     */
    String fragmentTag;

    public OrderSubmissionCreateRequestEvent(Order order, String fragmentTag) {
        this.order = order;
        this.fragmentTag = fragmentTag;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}

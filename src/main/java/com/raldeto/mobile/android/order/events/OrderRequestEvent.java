/*
 * CRUD event whose payload is an order; the two-argument constructor also records that order's
 * cloud id.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Order;

/**
 * READ asks for the active order (optionally with the previous one); MODIFY saves the given order
 * as the cart and asks for it back by its cloud id.
 */
public class OrderRequestEvent extends AbstractCrudEvent<Order> {
    private String id;
    private boolean requestLast;

    public OrderRequestEvent(ACTION action) {
        super(action);
    }

    public OrderRequestEvent(ACTION action, Order order) {
        super(action);
        setPayload(order);
        // The order must be non-null, or reading its cloud id throws NullPointerException. With
        // the one-argument constructor, id stays null.
        this.id = order.getCloudId();
    }

    public Order getOrder() {
        return getPayload();
    }

    public String getId() {
        return id;
    }

    public boolean isRequestLast() {
        return requestLast;
    }

    /**
     * Defaults to false; set it to true before sending to ask for the previous order as well.
     */
    public void setRequestLast(boolean requestLast) {
        this.requestLast = requestLast;
    }
}

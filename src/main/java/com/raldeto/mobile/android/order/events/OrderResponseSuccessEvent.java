/*
 * CRUD event carrying the resulting order as its payload, with the previous order attached
 * separately.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Answer to an OrderRequestEvent: the order after the action, and the previous order when it was
 * asked for.
 */
public class OrderResponseSuccessEvent extends AbstractCrudEvent<Order> {
    private Order lastOrder;

    public OrderResponseSuccessEvent(ACTION action, Order order) {
        super(action);
        setPayload(order);
    }

    public Order getOrder() {
        return getPayload();
    }

    public Order getLastOrder() {
        return lastOrder;
    }

    /**
     * Stays null unless set, for example when the request did not ask for the last order.
     */
    public void setLastOrder(Order lastOrder) {
        this.lastOrder = lastOrder;
    }
}

/*
 * Immutable event holding the order to save. The reference is kept as given, so later edits to
 * that order object show through getOrder.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Asks for the order to be saved on the server as the member's cart.
 */
public class OrderSaveRequestEvent implements ApplicationEvent {
    private final Order order;

    public OrderSaveRequestEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}

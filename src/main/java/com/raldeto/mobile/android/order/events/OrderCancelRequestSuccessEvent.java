/*
 * Immutable event carrying the order returned after a successful cancellation, so screens can
 * refresh from it.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

public class OrderCancelRequestSuccessEvent implements ApplicationEvent {
    private final Order order;

    public OrderCancelRequestSuccessEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}

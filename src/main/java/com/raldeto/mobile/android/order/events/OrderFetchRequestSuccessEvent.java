/*
 * Immutable event. Listeners must null-check getOrder before use, because a missing order arrives
 * here as null and not as a failure event.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Carries the fetched order as saved locally; null when the server found none.
 */
public class OrderFetchRequestSuccessEvent implements ApplicationEvent {
    private final Order order;

    public OrderFetchRequestSuccessEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}

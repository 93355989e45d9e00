/*
 * Holds the order by reference, so any change made to that order after posting is seen by the
 * reader of this event.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

/**
 * Asks the server for a quote of the order.
 */
public class QuoteCreateRequestEvent implements ApplicationEvent {
    private final Order order;

    public QuoteCreateRequestEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}

/*
 * Immutable request whose only search key is the order number, fixed at construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks for the order with this number to be fetched from the server.
 */
public class OrderFetchRequestEvent implements ApplicationEvent {
    private final String orderNumber;

    public OrderFetchRequestEvent(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}

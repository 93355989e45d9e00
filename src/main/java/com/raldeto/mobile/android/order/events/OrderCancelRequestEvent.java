/*
 * Immutable cancel request carrying an order number and an optional payment method name.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks the server to cancel the order with this number; the payment method name is sent along
 * when given.
 */
public class OrderCancelRequestEvent implements ApplicationEvent {
    private final String orderNumber;
    private final String paymentMethod;

    public OrderCancelRequestEvent(String orderNumber) {
        // Delegates with a null payment method, which is how "not given" is represented.
        this(orderNumber, null);
    }

    public OrderCancelRequestEvent(String orderNumber, String paymentMethod) {
        this.orderNumber = orderNumber;
        this.paymentMethod = paymentMethod;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}

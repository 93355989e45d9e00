package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.tracking.OrderTracking;

/**
 * Emitted after a successful response from the order tracking request
 */
public class OrderTrackingSuccessEvent {
    /**
     * Tracking data from a successful tracking request, stored as given; no ApplicationEvent
     * interface here.
     */
    private OrderTracking orderTracking;

    public OrderTrackingSuccessEvent(OrderTracking orderTracking) {
        this.orderTracking = orderTracking;
    }

    public OrderTracking getOrderTracking() {
        return orderTracking;
    }
}

package com.raldeto.mobile.android.order.events;

/**
 * Request to track an order by its order id and member id.
 */
public class OrderTrackingRequestEvent {
    /**
     * Both identifiers are stored as given; neither is checked for null or empty values.
     */
    private String orderId;
    private String memberId;

    public OrderTrackingRequestEvent(String orderId, String memberId) {
        this.orderId = orderId;
        this.memberId = memberId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMemberId() {
        return memberId;
    }
}

/*
 * Holder for the ErrorResponse of a failed order tracking request; its getter is getErrorResponse
 * rather than getError, and it does not implement ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Emitted when the order tracking request fails
 */
public class OrderTrackingFailedEvent {
    ErrorResponse errorResponse;
    public OrderTrackingFailedEvent(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}

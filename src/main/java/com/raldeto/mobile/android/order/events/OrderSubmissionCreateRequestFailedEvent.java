/*
 * Application event that carries the ErrorResponse from a failed order submission request; the
 * final field fixes the error at construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Publish the failure response for order submission request
 */
public class OrderSubmissionCreateRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse error;

    public OrderSubmissionCreateRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

/*
 * Application event that carries the ErrorResponse from a failed order cancel request; the
 * constructor stores it as given, null included.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class OrderCancelRequestFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public OrderCancelRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

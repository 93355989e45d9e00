/*
 * Application event that carries the ErrorResponse from a failed order save request; the field is
 * final, so it is fixed at construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class OrderSaveRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse error;

    public OrderSaveRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

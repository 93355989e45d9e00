/*
 * Application event that carries the ErrorResponse from a failed shipping method request; the
 * final field fixes the error at construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class ShippingMethodRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse error;

    public ShippingMethodRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

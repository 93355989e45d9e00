/*
 * Event carrying the ErrorResponse of a failed customer request; the final field is set once at
 * construction and read through getError.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class CustomerRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse error;

    public CustomerRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

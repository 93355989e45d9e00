/*
 * Event carrying the ErrorResponse from a failed single-address request; the error is set once at
 * construction and exposed only through getError.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class AddressRequestFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public AddressRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

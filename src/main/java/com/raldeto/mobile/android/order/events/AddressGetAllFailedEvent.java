/*
 * Event carrying the ErrorResponse from a failed fetch of all addresses; the error is set once at
 * construction and only read back through getError.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class AddressGetAllFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public AddressGetAllFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

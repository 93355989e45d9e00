/*
 * Immutable wrapper of one ErrorResponse; the event does nothing with the error itself and leaves
 * showing it to whichever activity handles the event.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Asks the current activity to show the error.
 */
public class ShowErrorRequestActivityEvent implements ApplicationEvent {
    private final ErrorResponse errorResponse;

    public ShowErrorRequestActivityEvent(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}

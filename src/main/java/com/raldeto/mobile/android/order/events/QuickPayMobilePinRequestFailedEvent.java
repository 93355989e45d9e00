/*
 * Application event that carries the ErrorResponse from a failed quick pay mobile pin request; the
 * constructor stores it as given and no setter replaces it.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Failed mobile pin request event
 */
public class QuickPayMobilePinRequestFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public QuickPayMobilePinRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

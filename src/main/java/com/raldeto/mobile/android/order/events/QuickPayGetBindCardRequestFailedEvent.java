/*
 * Application event that carries the ErrorResponse from a failed get bind card request; the
 * constructor stores it as given and no setter replaces it.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Get Bind Card failure request response
 */
public class QuickPayGetBindCardRequestFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public QuickPayGetBindCardRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

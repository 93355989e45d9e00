/*
 * Application event that carries the ErrorResponse from a failed pay by phone request; the
 * constructor stores it as given and no setter replaces it.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Failed event for Pay By Phone Request
 */

public class PayByPhoneGetRequestFailedEvent implements ApplicationEvent {

    private ErrorResponse error;

    public PayByPhoneGetRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }

}

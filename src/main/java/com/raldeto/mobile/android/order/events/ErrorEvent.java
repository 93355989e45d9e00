/*
 * Event wrapping a CompleteErrorResponse that is set at construction and read through getError; no
 * setter exists, so it cannot change afterwards.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.CompleteErrorResponse;

public class ErrorEvent implements ApplicationEvent {

    private CompleteErrorResponse error;

    public ErrorEvent(CompleteErrorResponse error) {
        this.error = error;
    }

    public CompleteErrorResponse getError() {
        return error;
    }
}

/*
 * Event carrying the ErrorResponse of a failed current-order request, stored once at construction
 * in a final field.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class CurrentOrderRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse error;

    public CurrentOrderRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }
}

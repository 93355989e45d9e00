/*
 * Application event that carries the ErrorResponse from a failed quick pay bank list request; the
 * constructor stores it as given.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class QuickPayBankListRequestFailedEvent implements ApplicationEvent {
    private ErrorResponse error;

    public QuickPayBankListRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }

}

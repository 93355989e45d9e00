/*
 * Reports a failed WeChat prepaid request by carrying the ErrorResponse as given; the event holds
 * no other state and cannot change after construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.services.responses.ErrorResponse;

public class WechatPrepaidRequestFailedEvent implements ApplicationEvent {
    private final ErrorResponse errorResponse;

    public WechatPrepaidRequestFailedEvent(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }
}

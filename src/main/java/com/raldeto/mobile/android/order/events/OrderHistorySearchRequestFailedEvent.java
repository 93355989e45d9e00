package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * Event triggered when the order history search request fails
 */
public class OrderHistorySearchRequestFailedEvent {
    /**
     * Does not implement ApplicationEvent, unlike most failure events here; carries the search
     * error response.
     */
    private ErrorResponse error;

    public OrderHistorySearchRequestFailedEvent(ErrorResponse error) {
        this.error = error;
    }

    public ErrorResponse getError() {
        return error;
    }
}

/*
 * Holder for the OrderSubmissionCreateResponse of a successful submission; unlike most events here
 * it does not implement ApplicationEvent, and its field is package-visible and non-final.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.services.responses.OrderSubmissionCreateResponse;

/**
 * Published on successful response from the order submission request
 */

public class OrderSubmissionCreateRequestSuccessEvent {
    OrderSubmissionCreateResponse response;

    public OrderSubmissionCreateRequestSuccessEvent(OrderSubmissionCreateResponse response) {
        this.response = response;
    }

    public OrderSubmissionCreateResponse getResponse() {
        return response;
    }
}

/*
 * Holder for the QuoteCreateResponse of a successful quote create; it does not implement
 * ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;

public class QuoteCreateRequestSuccessEvent {

    QuoteCreateResponse response;

    public QuoteCreateRequestSuccessEvent(QuoteCreateResponse response) {
        this.response = response;
    }

    public QuoteCreateResponse getResponse() {
        return response;
    }
}

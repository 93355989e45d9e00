/*
 * Holder for the Summary returned by a successful order summary fetch; it does not implement
 * ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Summary;

/**
 * Order summary fetch request success event.
 */

public class OrderSummaryFetchRequestSuccessEvent {
    Summary summary;

    public OrderSummaryFetchRequestSuccessEvent(Summary summary) {
        this.summary = summary;
    }

    public Summary getSummary() {
        return summary;
    }
}

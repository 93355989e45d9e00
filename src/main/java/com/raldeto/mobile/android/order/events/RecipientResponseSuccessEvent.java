/*
 * Unlike the other events this one is mutable: count is set through setCount after construction
 * and stays 0 until then.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Published after a recipient is added or removed, with the number of recipients then stored.
 */
public class RecipientResponseSuccessEvent implements ApplicationEvent {
    private long count;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}

/*
 * Request event for every address, with a cacheable flag that the constructor sets and
 * setCacheable can change before the event is handled.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class AddressGetAllRequestEvent implements ApplicationEvent {
    boolean cacheable;

    public AddressGetAllRequestEvent(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }
}

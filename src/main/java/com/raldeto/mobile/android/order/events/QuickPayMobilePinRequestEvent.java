/*
 * Application event that pairs an Order with a fragment tag string for a quick pay mobile pin
 * request. Both fields are package-visible and replaceable through setters, so a receiver may see
 * values changed after construction.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Order;

public class QuickPayMobilePinRequestEvent implements ApplicationEvent {
    Order order;
    String fragmentTag;

    public QuickPayMobilePinRequestEvent(Order order, String fragmentTag) {
        this.order = order;
        this.fragmentTag = fragmentTag;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}

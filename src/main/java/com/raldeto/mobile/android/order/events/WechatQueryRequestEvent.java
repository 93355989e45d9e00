/*
 * Carries an order number, a fragment tag and an order id, all package-private and replaceable;
 * the constructor takes them in exactly that order, which callers must match since all three are
 * Strings.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public class WechatQueryRequestEvent implements ApplicationEvent{
    String orderNumber;
    String fragmentTag;
    String orderId;

    public WechatQueryRequestEvent(String orderNumber, String fragmentTag, String orderId) {
        this.orderNumber = orderNumber;
        this.fragmentTag = fragmentTag;
        this.orderId = orderId;
    }


    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

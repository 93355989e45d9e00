/*
 * Pairs a WechatQueryResponse with an order number; the response is final, while the order number
 * stays package-private and can be replaced. The constructor takes the response first, then the
 * order number.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.WechatQueryResponse;

public class WechatQueryRequestSuccessEvent implements ApplicationEvent{
    String orderNumber;
    private final WechatQueryResponse response;

    public WechatQueryRequestSuccessEvent (WechatQueryResponse response, String orderNumber) {
        this.response = response;
        this.orderNumber = orderNumber;
    }

    public WechatQueryResponse getResponse() {return this.response;}
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}

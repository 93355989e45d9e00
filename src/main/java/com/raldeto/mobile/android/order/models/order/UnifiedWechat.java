/*
 * Pairs an order with the prepay request payload that goes with it, so both can be passed or
 * returned as one value. Both fields are set in the constructor and can be replaced later through
 * the setters.
 */
package com.raldeto.mobile.android.order.models.order;

import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdRequestPayload;

public class UnifiedWechat {
    Order order;
    WechatPrepaidIdRequestPayload prepay;

    /**
     * Stores both references as given, with no null checks.
     */
    public UnifiedWechat(Order order, WechatPrepaidIdRequestPayload prepay) {
        this.order = order;
        this.prepay = prepay;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public WechatPrepaidIdRequestPayload getPrepay() {
        return prepay;
    }

    public void setPrepay(WechatPrepaidIdRequestPayload prepay) {
        this.prepay = prepay;
    }
}

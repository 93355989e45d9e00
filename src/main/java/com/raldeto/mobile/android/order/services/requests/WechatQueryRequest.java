/*
 * Builds a GET request that queries a payment for an order. It reuses the prepaid URL template and
 * appends a fixed query string that carries the order number and order id. The order number and id
 * can be replaced through setters until the path is built.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.WechatQueryResponse;

import org.springframework.http.HttpMethod;

/**
 * Calls the server to query wechat order.
 */
public class WechatQueryRequest extends AbstractRestServiceRequest<Void, WechatQueryResponse> {
    /**
     * Explicit positions place the order number (%2$s) and the order id (%3$s), which leaves the
     * first argument, the member id, to the template's own placeholder. For example, order 'A1'
     * with id '9' ends in 'id=9'.
     */
    private static final String PARAMS = "?orderNumber=%2$s&paymentMethodName=WechatPayment&id=%3$s";

    private String memberId;
    private String orderNumber;
    private String orderId;

    public WechatQueryRequest(String memberId, String orderNumber, String orderId) {
        super(WechatQueryResponse.class);
        setMethod(HttpMethod.GET);
        this.memberId = memberId;
        this.orderNumber = orderNumber;
        this.orderId = orderId;
    }

    @Override
    public String getResourcePath() {
        // The parameters are concatenated to the template before formatting, so a single format
        // call fills both parts.
        return String.format(resourceLocator.getUrlResource(R.string.order_wechat_prepaid_url) + PARAMS, memberId, orderNumber, orderId);
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return null;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

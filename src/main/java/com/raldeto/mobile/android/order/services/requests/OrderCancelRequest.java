/*
 * Builds the DELETE call that cancels an order, with caching off. A caller sets the member id and
 * the order number, and may set a payment method. The path is a URL resource formatted with the
 * member id and the order number. A payment-method query is added only when a method is set.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.OrderCancelResponse;

import org.springframework.http.HttpMethod;

public class OrderCancelRequest extends
        AbstractRestServiceRequest<Void, OrderCancelResponse> {
    private String menberId;
    private String orderNumber;
    private String paymentMethod;
    /**
     * %3$s names the third format argument explicitly, so the query takes the payment method after
     * the base URL's own specifiers are filled. For example, method "CARD" gives
     * "?paymentMethodName=CARD".
     */
    private static final String PARAMS = "?paymentMethodName=%3$s";

    public OrderCancelRequest(Class<OrderCancelResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.DELETE;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        // A null payment method selects the plain path, which is formatted with only two arguments
        // and carries no query.
        if (paymentMethod != null)
            return String.format(resourceLocator
                    .getUrlResource(R.string.order_cancel_url) + PARAMS, menberId, orderNumber, paymentMethod);
        else
            return String.format(resourceLocator
                .getUrlResource(R.string.order_cancel_url), menberId, orderNumber);
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return OrderCancelRequest.class.getName() + ":" + menberId
                + orderNumber;
    }

    public String getMenberId() {
        return menberId;
    }

    public void setMenberId(String menberId) {
        this.menberId = menberId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getPaymentMethod () {
        return paymentMethod;
    }

    public void setPaymentMethod (String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}

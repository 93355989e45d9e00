/*
 * Posts an Order to the quick-pay mobile PIN URL resource for a user, with caching off. The path
 * is formatted with the user id alone, and the order is the request body. The cache seed is built
 * from the order's cloud id, so setPayload must come before getCacheKeySeed or the call throws
 * NullPointerException.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.QuickPayMobilePinResponse;

import org.springframework.http.HttpMethod;

public class QuickPayMobilePinRequest extends
        AbstractRestServiceRequest<Order, QuickPayMobilePinResponse> {
    private Order request;
    private String userId;

    public QuickPayMobilePinRequest(Class<QuickPayMobilePinResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.POST;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        return String.format(
                resourceLocator.getUrlResource(R.string.quick_pay_mobile_pin),
                userId);
    }

    @Override
    public Order getPayload() {
        return request;
    }

    @Override
    public String getCacheKeySeed() {
        return QuickPayMobilePinRequest.class.getName() + ":"
                + request.getCloudId();
    }

    public void setPayload(Order payload) {
        this.request = payload;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

/*
 * Sends an Order to the server with POST to save it, with caching off. The caller must set the
 * payload and the user id first. getResourcePath formats the save URL resource with the user id
 * and the order's cloud id. getCacheKeySeed also reads the cloud id, so both methods throw
 * NullPointerException while no payload is set.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;

import org.springframework.http.HttpMethod;

public class OrderSaveRequest extends
        AbstractRestServiceRequest<Order, OrderSaveResponse> {
    /**
     * The held order is both the request body and the source of the cloud id in the path and the
     * seed.
     */
    private Order request;
    private String userId;

    public OrderSaveRequest(Class<OrderSaveResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.POST;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        return String.format(
                resourceLocator.getUrlResource(R.string.save_order_url),
                userId, request.getCloudId());
    }

    @Override
    public Order getPayload() {
        return request;
    }

    @Override
    public String getCacheKeySeed() {
        return OrderSaveRequest.class.getName() + ":"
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

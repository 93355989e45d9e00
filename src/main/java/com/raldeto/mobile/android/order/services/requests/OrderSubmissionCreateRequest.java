/*
 * Submits an Order with PUT to the order-submission URL resource, with caching off. The path is
 * formatted with the user id alone. The order's cloud id appears only in the cache seed.
 * setPayload must therefore run before getCacheKeySeed, or reading the cloud id throws
 * NullPointerException. getPayload returns the same order as the request body.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderSubmissionCreateResponse;

import org.springframework.http.HttpMethod;

public class OrderSubmissionCreateRequest extends
        AbstractRestServiceRequest<Order, OrderSubmissionCreateResponse>  {
    private Order request;
    private String userId;

    public OrderSubmissionCreateRequest(Class<OrderSubmissionCreateResponse> mResponseClass) {
        super(mResponseClass);
        this.method = HttpMethod.PUT;
        this.cachable = false;
    }
    @Override
    public String getResourcePath() {
        return String.format(
                resourceLocator.getUrlResource(R.string.order_submission_create_url),
                userId);
    }

    @Override
    public Order getPayload() {
        return request;
    }

    @Override
    public String getCacheKeySeed() {
        return OrderSubmissionCreateRequest.class.getName() + ":"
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

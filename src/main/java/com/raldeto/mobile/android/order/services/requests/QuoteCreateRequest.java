/*
 * Sends an Order with PUT to the quote-creation URL resource for a user, with caching off. The
 * path uses only the user id. The order travels as the body, and its cloud id forms the cache
 * seed. Reading that seed before setPayload throws NullPointerException.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;

import org.springframework.http.HttpMethod;

public class QuoteCreateRequest extends
        AbstractRestServiceRequest<Order, QuoteCreateResponse>  {
    /**
     * getPayload returns this same object, and the cache seed reads its cloud id.
     */
    private Order request;
    private String userId;

    public QuoteCreateRequest(Class<QuoteCreateResponse> mResponseClass) {
        super(mResponseClass);
        this.method = HttpMethod.PUT;
        this.cachable = false;
    }
    @Override
    public String getResourcePath() {
        return String.format(
                resourceLocator.getUrlResource(R.string.quote_create_url),
                userId);
    }

    @Override
    public Order getPayload() {
        return request;
    }

    @Override
    public String getCacheKeySeed() {
        return QuoteCreateRequest.class.getName() + ":"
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

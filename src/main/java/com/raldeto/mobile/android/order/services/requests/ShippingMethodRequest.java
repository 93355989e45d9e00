/*
 * Posts a shipping-method payload with caching off. The path is the address-create URL resource
 * formatted with a fixed literal argument rather than any field, so it is the same for every
 * request. getRequest and getPayload return the same object. Its cloud id forms the cache seed, so
 * the payload must be set before that seed is read.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodRequestPayload;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodResponse;

import org.springframework.http.HttpMethod;

public class ShippingMethodRequest extends
        AbstractRestServiceRequest<ShippingMethodRequestPayload, ShippingMethodResponse> {
    private ShippingMethodRequestPayload request;

    public ShippingMethodRequest(Class<ShippingMethodResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.POST;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        String u = String.format(
                resourceLocator.getUrlResource(R.string.address_create_url),
                "CN000000");
        return u;
    }

    public ShippingMethodRequestPayload getRequest() {
        return request;
    }

    public void setPayload(ShippingMethodRequestPayload request) {
        this.request = request;
    }

    @Override
    public ShippingMethodRequestPayload getPayload() { return request; }

    @Override
    public String getCacheKeySeed() {
        return ShippingMethodRequest.class.getName() + ":" + request.getCloudId();
    }
}

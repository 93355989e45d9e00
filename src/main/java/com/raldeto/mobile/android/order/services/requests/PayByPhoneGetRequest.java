/*
 * Fetches a member's pay-by-phone data with an uncached GET. The path is the matching URL resource
 * formatted with the member id, and the same id forms the cache seed. setMemberId should therefore
 * run before either is read. A null id prints as "null" in both.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.PayByPhoneGetResponse;

import org.springframework.http.HttpMethod;

public class PayByPhoneGetRequest extends
        AbstractRestServiceRequest<Void, PayByPhoneGetResponse> {
    private String memberId;

    public PayByPhoneGetRequest(Class<PayByPhoneGetResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.GET;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        return String.format(
            resourceLocator.getUrlResource(R.string.pay_by_phone_get_url),
            memberId);
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return PayByPhoneGetRequest.class.getName() + ":" + memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}

/*
 * Builds a POST request that sends the given payment order body to a member-specific URL and
 * receives a prepaid-id response. The response type is fixed in the constructor, so callers pass
 * only the payload and the member id. The cache key seed is null, so no cache entry is keyed for
 * it.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.UnifiedWechat;
import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdResponse;

import org.springframework.http.HttpMethod;

/**
 * Calls the server to generate pre-paid-id.
 *
 */
public class WechatPrepaidIdRequest extends AbstractRestServiceRequest<UnifiedWechat, WechatPrepaidIdResponse> {
    private UnifiedWechat payload;
    private String memberId;

    public WechatPrepaidIdRequest(UnifiedWechat payload, String memberId) {
        super(WechatPrepaidIdResponse.class);
        setMethod(HttpMethod.POST);
        this.payload = payload;
        this.memberId = memberId;
    }

    @Override
    public String getResourcePath() {
        // The member id fills the template's placeholder, and the payload object is sent unchanged
        // as the body.
        return String.format(resourceLocator.getUrlResource(R.string.order_wechat_prepaid_url), memberId);
    }

    @Override
    public UnifiedWechat getPayload() {
        return payload;
    }

    @Override
    public String getCacheKeySeed() {
        return null;
    }
}

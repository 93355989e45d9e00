/*
 * Fetches the cards a member has bound for quick pay with a GET. Caching starts off even though a
 * duration is set, and setCachable can switch it on. The path formats the URL resource with the
 * member id passed as both format arguments.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.QuickPayBindCardListResponse;

import org.springframework.http.HttpMethod;

public class QuickPayBindCardListRequest extends
        AbstractRestServiceRequest<Void, QuickPayBindCardListResponse> {

    private String memberId;

    public static final long DURATION = 1000 * 60 * 60; // 1 hour;

    private static final String TAG = QuickPayBindCardListRequest.class.getName();

    public QuickPayBindCardListRequest(String memberId) {
        super(QuickPayBindCardListResponse.class);
        this.method = HttpMethod.GET;
        this.cachable = false;
        setDuration(DURATION);
        this.memberId = memberId;
    }

    @Override
    public String getResourcePath() {
        String u = String.format(
                resourceLocator.getUrlResource(R.string.quick_pay_bind_card_list),
                memberId, memberId);
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        // Member "m1" gives "...QuickPayBindCardListRequest:memberId=m1".
        return QuickPayBindCardListRequest.class.getName()
                + ":memberId=" + memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCachable(boolean bCachable) {
        this.cachable = bCachable;
    }
}

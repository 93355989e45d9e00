/*
 * Fetches the quick-pay bank list for a member and a card type with a cacheable GET. The
 * constructor fixes both values, and setters can change them later. The path formats the URL
 * resource with the member id and the card type. The cache seed holds only the card type.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.QuickPayBankListResponse;

import org.springframework.http.HttpMethod;

public class QuickPayBankListRequest extends
        AbstractRestServiceRequest<Void, QuickPayBankListResponse> {

    private String memberId;
    private int cardType;

    /**
     * 1000 * 60 * 60 evaluates to 3,600,000, and the constructor hands it to setDuration.
     */
    public static final long DURATION = 1000 * 60 * 60; // 1 hour;

    private static final String TAG = QuickPayBankListRequest.class.getName();

    public QuickPayBankListRequest(String memberId, int cardType) {
        super(QuickPayBankListResponse.class);
        this.method = HttpMethod.GET;
        this.cachable = true;
        setDuration(DURATION);
        this.memberId = memberId;
        this.cardType = cardType;
    }

    @Override
    public String getResourcePath() {
        String u = String.format(
                resourceLocator.getUrlResource(R.string.quick_pay_bank_list),
                memberId, cardType);
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        // Card type 2 gives "...QuickPayBankListRequest:cardType:2". The member id is not part of
        // the seed.
        return QuickPayBankListRequest.class.getName()
                + ":cardType:" + cardType;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Overrides the cachable value of true that the constructor sets.
     */
    public void setCachable(boolean bCachable) {
        this.cachable = bCachable;
    }
}

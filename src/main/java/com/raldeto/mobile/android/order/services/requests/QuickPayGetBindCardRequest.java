/*
 * Looks up a bound quick-pay card for a member, pay type, bank code and phone number with a
 * cacheable GET. getResourcePath formats the URL resource with the member id and then appends a
 * four-parameter query. That query is filled with the pay type, the bank code, the phone number,
 * and the member id again as distributorId.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.QuickPayGetBindCardResponse;

import org.springframework.http.HttpMethod;

public class QuickPayGetBindCardRequest extends
        AbstractRestServiceRequest<Void, QuickPayGetBindCardResponse> {
    private int quickPayType;
    private String bankCode;
    private String phoneNumber;
    private String memberId;

    /**
     * 1000 * 60 * 60 evaluates to 3,600,000, and the constructor passes it to setDuration.
     */
    public static final long DURATION = 1000 * 60 * 60; // 1 hour;

    private static final String TAG = QuickPayGetBindCardRequest.class.getName();

    private static final String PARAMS = "?quickPayType=%s&Bankcode=%s&PhoneNumber=%s&distributorId=%s";

    public QuickPayGetBindCardRequest(Class<QuickPayGetBindCardResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.GET;
        this.cachable = true;
        setDuration(DURATION);
    }

    @Override
    public String getResourcePath() {
        String baseUrl = String.format(
                resourceLocator.getUrlResource(R.string.quick_pay_get_bind_card), memberId);
        // Pay type 2 with phone "p" and member "m" yields
        // "?quickPayType=2&Bankcode=<code>&PhoneNumber=p&distributorId=m". Any unset string prints
        // as "null".
        String u = String.format(baseUrl + PARAMS,
                    Integer.toString(quickPayType), bankCode, phoneNumber, memberId);
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        // The phone number is in the seed; lookups that differ only by phone are cached apart.
        return QuickPayGetBindCardRequest.class.getName()
                + ":" + memberId + ":quickPayType:" + quickPayType + ":bankCode:" + bankCode
                + ":phoneNumber:" + phoneNumber;
    }

    public int getQuickPayType() {
        return quickPayType;
    }

    public void setQuickPayType(int quickPayType) {
        this.quickPayType = quickPayType;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Overrides the cachable value of true that the constructor sets.
     */
    public void setCachable(boolean bCachable) {
        this.cachable = bCachable;
    }
}

/*
 * Fetches a member's order summaries for a locale, optionally limited in count, with caching off.
 * getResourcePath builds the URL and also stores it in payload. getPayload returns that stored
 * string and builds it on first use, so the payload is whichever URL was built last.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.OrderSummaryFetchResponse;

import org.springframework.http.HttpMethod;
import org.springframework.util.Assert;

public class OrderSummaryFetchRequest extends
        AbstractRestServiceRequest<String,OrderSummaryFetchResponse> {
    private String payload;
    private String memberId;
    private String localeId;
    /**
     * Zero or a negative value means no limit. Only a positive value adds the limit parameter.
     */
    private long limit = 0;

    public static final String PARAMS_LOCALE = "?locale=%s";
    public static final String PARAMS_LOCALE_AND_LIMIT = "?locale=%s&limit=%s";

    public OrderSummaryFetchRequest(Class<OrderSummaryFetchResponse> mResponseClass) {
        super(mResponseClass);
        this.method = HttpMethod.GET;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        // Spring's Assert.notNull throws IllegalArgumentException, so a member id and a locale
        // must be set before the path is built.
        Assert.notNull(memberId);
        Assert.notNull(localeId);
        String u;
        // With limit 5 and locale "en" the query is "?locale=en&limit=5". With limit 0 it is
        // "?locale=en".
        if (limit > 0) {
            u = String.format(
                    String.format(resourceLocator.getUrlResource(R.string.order_summary_url), memberId) + PARAMS_LOCALE_AND_LIMIT,
                    localeId, limit);
        } else {
            u = String.format(
                    String.format(resourceLocator.getUrlResource(R.string.order_summary_url), memberId) + PARAMS_LOCALE,
                    localeId);
        }
        // Changing the member, the locale or the limit afterwards does not refresh this stored
        // payload until getResourcePath runs again.
        payload = u;
        return u;
    }

    @Override
    public String getPayload() {
        if (payload == null || payload.isEmpty()) {
            payload = getResourcePath();     // build the resource path if it hasn't been built yet
        }
        return payload;
    }

    @Override
    public String getCacheKeySeed() {
        return OrderSummaryFetchRequest.class.getName() + ":"
                + memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getLocaleId() {
	    return this.localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }
    /**
     * The int limit widens to the long field. Any payload already stored stays as it was.
     */
    public void setParameters (String memberId, String localeId, int limit) {
        this.memberId = memberId;
        this.localeId = localeId;
        this.limit = limit;
    }
}

/*
 * Builds a paged GET of a member's order history, cacheable by default. The URL resource is first
 * formatted with the member id. The page query is then appended and formatted with the page number
 * and the page size. The cache seed separates members and page numbers.
 */
package com.raldeto.mobile.android.order.services.requests;

import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.OrderHistoryResponse;

import org.springframework.http.HttpMethod;

public class OrderHistoryRequest extends
        AbstractRestServiceRequest<Void, OrderHistoryResponse> {
    String memberId;

    /**
     * 1000 * 60 * 60 evaluates to 3,600,000, and the constructor passes it to setDuration.
     */
    public static final long DURATION = 1000 * 60 * 60; // 1 hour;

    private static final String TAG = OrderHistoryRequest.class.getName();

    int pageNumber;

    int pageSize;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Overrides the cachable value of true that the constructor sets.
     */
    public void setCachable (boolean bCachable) {
        this.cachable = bCachable;
    }

    private static final String PARAMS = "?pageNumber=%s&pageSize=%s";

    public OrderHistoryRequest(Class<OrderHistoryResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.GET;
        this.cachable = true;
        setDuration(DURATION);
    }

    @Override
    public String getResourcePath() {
        String baseUrl = String.format(
                resourceLocator.getUrlResource(R.string.order_history_fetch_url), memberId);
        // The ints are turned into text before formatting, so the %s specifiers print plain
        // digits. Page 2 with size 20 yields "?pageNumber=2&pageSize=20".
        String u = String.format(baseUrl + PARAMS, Integer.toString(pageNumber), Integer.toString(pageSize));
        Log.i(TAG, u);
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        // Member "m1" on page 2 gives "...OrderHistoryRequest:m1:page:2". The page size is not
        // part of the seed.
        return OrderHistoryRequest.class.getName() + ":" + memberId + ":page:" + pageNumber;
    }
}

/*
 * Builds an uncached GET that searches a member's order history, either by order number or by a
 * date range with paging. getResourcePath and getCacheKeySeed test the same condition, a non-null
 * and non-empty order number. The chosen URL and the cache seed therefore describe the same kind
 * of search. The paging fields start at -1 until they are set.
 */
package com.raldeto.mobile.android.order.services.requests;

import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.services.responses.OrderHistorySearchResponse;

import org.springframework.http.HttpMethod;

public class OrderHistorySearchRequest extends
        AbstractRestServiceRequest<Void, OrderHistorySearchResponse> {
    String memberId;
    String orderNumber;
    String dateFrom;
    String dateTo;
    String status;

    private static final String TAG = OrderHistorySearchRequest.class.getName();

    private static final String PARAMS_FROM_TO =
            "?from=%s&to=%s&pageNumber=%s&pageSize=%s";

    private static final String PARAMS_FROM = "?from=%s";

    public OrderHistorySearchRequest(Class<OrderHistorySearchResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.GET;
        this.cachable = false;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * -1 marks paging as unset. It is formatted unchanged, so it reaches the query as
     * "pageNumber=-1".
     */
    int pageNumber = -1;

    int pageSize = -1;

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

    @Override
    public String getResourcePath() {
        String u;
        // A search by order number ignores the dates and the paging. The number is appended as it
        // is, with no format step.
        if (orderNumber != null && orderNumber.length() > 0) {
            u = String.format(
                    resourceLocator.getUrlResource(R.string.order_history_search_url), memberId);
            u += "?orderNumber=" + orderNumber;
        } else {
            // The base URL is formatted with the member id before the range query is appended. The
            // second format call then fills from, to, page number and page size, in that order.
            String baseUrl = String.format(
                    resourceLocator.getUrlResource(R.string.order_history_search_url), memberId);
            // A null date prints as "null" through %s. With both dates set, page 3 and size 10,
            // the query reads "?from=<from>&to=<to>&pageNumber=3&pageSize=10".
            u = String.format(baseUrl + PARAMS_FROM_TO,
                    dateFrom, dateTo, pageNumber, pageSize);
        }
        Log.i(TAG, u);
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        // The seed follows the same branch as the URL. A search by number gives
        // class:member:number. Any other search gives class:member:from:to:page:size, so each
        // range and page gets its own seed.
        return orderNumber != null && orderNumber.length() > 0 ?
            OrderHistorySearchRequest.class.getName() + ":" + memberId + ":" + orderNumber :
            OrderHistorySearchRequest.class.getName() + ":" + memberId + ":" + dateFrom + ":" + dateTo + ":" + pageNumber + ":" + pageSize;
    }
}

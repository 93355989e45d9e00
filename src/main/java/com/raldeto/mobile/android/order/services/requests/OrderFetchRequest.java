/*
 * Describes a GET that fetches a single order for a member, with caching off. getResourcePath
 * formats the fetch URL resource with the member id and the order number, and appends the order
 * number as a query. The status field is stored and exposed, but it takes no part in the path or
 * in the cache seed.
 */
package com.raldeto.mobile.android.order.services.requests;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.services.responses.OrderFetchResponse;

import org.springframework.http.HttpMethod;

public class OrderFetchRequest extends
        AbstractRestServiceRequest<Void, OrderFetchResponse> {
    String memberId;
    String orderNumber;
    Order.OrderStatus status;

    /**
     * %2$s pins the query value to the second format argument, the order number, however many
     * ordinary specifiers the base URL consumes.
     */
    private static final String PARAMS = "?orderNumber=%2$s";

    public OrderFetchRequest(Class<OrderFetchResponse> responseClass) {
        super(responseClass);
        this.method = HttpMethod.GET;
        this.cachable = false;
    }

    @Override
    public String getResourcePath() {
        String u = null;
        // Without an order number no path is built, and the method returns null.
        if (orderNumber != null) {
            u = String.format(
                    resourceLocator.getUrlResource(R.string.order_fetch_url)
                            + PARAMS, memberId, orderNumber);
        }
        return u;
    }

    @Override
    public Void getPayload() {
        return null;
    }

    @Override
    public String getCacheKeySeed() {
        return OrderFetchRequest.class.getName() + ":" + memberId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Order.OrderStatus getStatus() {
        return status;
    }

    public void setStatus(Order.OrderStatus status) {
        this.status = status;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}

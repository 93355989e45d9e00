/*
 * Types the order history search reply. Its payload has the same orders-list shape as the plain
 * history reply but is a separate type, and unknown keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class OrderHistorySearchResponse extends RestResponseWrapper<OrderHistorySearchResponse.OrderHistorySearchResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderHistorySearchResponsePayload
    {
        private List<Order> orders;

        public List<Order> getOrders()
        {
            return orders;
        }

        public void setOrders(List<Order> orders)
        {
            this.orders = orders;
        }
    }
}

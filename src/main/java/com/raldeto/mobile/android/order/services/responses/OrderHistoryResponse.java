/*
 * Types the order history reply: the payload's orders list binds to Order objects, stays null when
 * absent, and any other payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class OrderHistoryResponse extends RestResponseWrapper<OrderHistoryResponse.OrderHistoryResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderHistoryResponsePayload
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

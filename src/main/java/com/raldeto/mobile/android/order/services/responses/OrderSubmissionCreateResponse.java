/*
 * Response wrapper for creating an order submission; its payload is an Order subclass that only
 * relaxes JSON parsing so unknown properties are skipped.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class OrderSubmissionCreateResponse extends RestResponseWrapper<OrderSubmissionCreateResponse.OrderSubmissionResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderSubmissionResponsePayload extends Order
    {

    }
}

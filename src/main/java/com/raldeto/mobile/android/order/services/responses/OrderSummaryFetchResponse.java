package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.Summary;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

/**
 * This response wrapper is used to receive an order summary from the servers
 */
public class OrderSummaryFetchResponse extends RestResponseWrapper<OrderSummaryFetchResponse.OrderSummaryResponsePayload>
{
    /**
     * Reuses Summary as the payload and ignores unknown fields so that server additions do not
     * break parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderSummaryResponsePayload extends Summary
    {
    }
}

/*
 * Response wrapper whose payload is an Order; the nested subclass adds no fields and only lets
 * JSON with unknown properties deserialize without failing.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class CurrentOrderResponse extends RestResponseWrapper<CurrentOrderResponse.CurrentOrderResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentOrderResponsePayload extends Order
    {

    }
}

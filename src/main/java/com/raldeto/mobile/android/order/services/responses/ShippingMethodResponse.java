package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

/**
 * Types the shipping method reply with an empty payload type, so nothing from the payload is kept.
 */
public class ShippingMethodResponse extends RestResponseWrapper<ShippingMethodResponse.ShippingMethodResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShippingMethodResponsePayload
    {

    }
}

/*
 * Response wrapper whose payload is a PayByPhone subclass that only relaxes JSON parsing so
 * unknown properties are skipped.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.PayByPhone;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class PayByPhoneGetResponse extends RestResponseWrapper<PayByPhoneGetResponse.PayByPhoneGetResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PayByPhoneGetResponsePayload extends PayByPhone
    {

    }
}

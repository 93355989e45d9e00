/*
 * Response wrapper whose payload class declares no fields or properties of its own.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class QuickPayGetBindCardResponse extends RestResponseWrapper<QuickPayGetBindCardResponse.QuickPayGetBindCardResponsePayload>
{
    public static class QuickPayGetBindCardResponsePayload
    {

    }
}

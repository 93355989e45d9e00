/*
 * Types the reply to a WeChat payment query. The payload's status is a primitive, so a missing key
 * reads as false, the same as unconfirmed.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class WechatQueryResponse extends RestResponseWrapper<WechatQueryResponse.WechatQueryResponsePayload>
{
    /**
     * status is true once the WeChat payment of the queried order is confirmed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WechatQueryResponsePayload
    {
        private boolean status;

        public boolean isStatus()
        {
            return status;
        }

        public void setStatus(boolean status)
        {
            this.status = status;
        }
    }
}

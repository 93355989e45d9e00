/*
 * Types the reply that starts a WeChat payment. The payload gives the order number and the prepay
 * id for it, and each is null when its key is missing. Other payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class WechatPrepaidIdResponse extends RestResponseWrapper<WechatPrepaidIdResponse.WechatPrepaidIdResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WechatPrepaidIdResponsePayload
    {
        private String orderNumber;

        private String prepayId;

        public String getOrderNumber()
        {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber)
        {
            this.orderNumber = orderNumber;
        }

        public String getPrepayId()
        {
            return prepayId;
        }

        public void setPrepayId(String prepayId)
        {
            this.prepayId = prepayId;
        }
    }
}

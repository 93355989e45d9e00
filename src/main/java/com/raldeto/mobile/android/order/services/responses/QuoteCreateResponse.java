/*
 * Types the reply to creating a quote. The payload returns the order with its quote filled in,
 * together with the dual order month it falls in, as two independent nested objects. Either one
 * stays null when its key is missing, and unknown payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.order.DualOrderMonth;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

public class QuoteCreateResponse extends RestResponseWrapper<QuoteCreateResponse.QuoteCreateResponsePayload>
{
    /**
     * The quoted order, with its quote filled in, and the dual order month it falls in.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuoteCreateResponsePayload
    {
        private Order order;

        /**
         * Bound from its own "dualOrderMonth" key, separate from the order object.
         */
        private DualOrderMonth dualOrderMonth;

        public Order getOrder()
        {
            return order;
        }

        public void setOrder(Order order)
        {
            this.order = order;
        }

        public DualOrderMonth getDualOrderMonth()
        {
            return dualOrderMonth;
        }

        public void setDualOrderMonth(DualOrderMonth dualOrderMonth)
        {
            this.dualOrderMonth = dualOrderMonth;
        }
    }
}

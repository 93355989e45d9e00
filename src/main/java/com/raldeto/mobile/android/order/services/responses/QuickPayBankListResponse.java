/*
 * Types the QuickPay bank list reply: the payload's banks array binds to BankInfo entries, stays
 * null when the key is absent, and other payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class QuickPayBankListResponse extends RestResponseWrapper<QuickPayBankListResponse.QuickPayBankListResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuickPayBankListResponsePayload
    {
        private List<BankInfo> banks;

        public List<BankInfo> getBanks()
        {
            return banks;
        }

        public void setBanks(List<BankInfo> banks)
        {
            this.banks = banks;
        }
    }
}

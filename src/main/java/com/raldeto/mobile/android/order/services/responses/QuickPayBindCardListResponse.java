/*
 * Response wrapper for the list of bound bank cards, with an identifier and phone number
 * alongside.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class QuickPayBindCardListResponse extends RestResponseWrapper<QuickPayBindCardListResponse.QuickPayBindCardListResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class QuickPayBindCardListResponsePayload
    {
        @JsonProperty("bankList")
        private List<BankInfo> bankList;

        /**
         * Bound to the JSON key cnid rather than the field name.
         */
        @JsonProperty("cnid")
        private String cNID;

        /**
         * No annotation, so it maps to the JSON key phoneNumber through its getter and setter.
         */
        private String phoneNumber;

        public List<BankInfo> getBankList()
        {
            return bankList;
        }

        public void setBankList(List<BankInfo> list)
        {
            this.bankList = list;
        }

        public String getPhoneNumber()
        {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber)
        {
            this.phoneNumber = phoneNumber;
        }

        public String getcNID()
        {
            return cNID;
        }

        public void setcNID(String cNID)
        {
            this.cNID = cNID;
        }
    }
}

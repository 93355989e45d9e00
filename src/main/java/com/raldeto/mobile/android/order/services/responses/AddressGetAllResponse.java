/*
 * Types the reply listing all addresses: the generic wrapper carries a payload whose address list
 * is bound from JSON, and other payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class AddressGetAllResponse extends RestResponseWrapper<AddressGetAllResponse.AddressGetAllResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AddressGetAllResponsePayload
    {
        /**
         * The key starts with a capital A, unlike the field name, so without this mapping the list
         * would stay null.
         */
        @JsonProperty("Addresses")
        private List<Address> addresses;

        public List<Address> getAddresses()
        {
            return addresses;
        }

        public void setAddresses(List<Address> addresses)
        {
            this.addresses = addresses;
        }
    }
}

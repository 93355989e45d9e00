/*
 * Types the customer reply as the generic wrapper around a payload holding the customer list. The
 * list is null when its key is absent, and extra payload keys are ignored.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;

import java.util.List;

public class CustomerResponse extends RestResponseWrapper<CustomerResponse.CustomerResponsePayload>
{
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomerResponsePayload
    {
        private List<Customer> customers;

        public List<Customer> getCustomers()
        {
            return customers;
        }

        public void setCustomers(List<Customer> customers)
        {
            this.customers = customers;
        }
    }
}

/*
 * CRUD request for a single Address payload, optionally tagged with a customer id that setCustomer
 * stores and getCustomerId returns.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.Address;

public class AddressRequestEvent extends AbstractCrudEvent<Address> {

    String customerId;

    public AddressRequestEvent(ACTION action) {
        super(action);
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomer(String customerId) {
        this.customerId = customerId;
    }

}

/*
 * Reply listing Customer records, tagged with the CustomersRequestEvent Action that produced it.
 * Either the two-argument constructor fills both fields, or the empty one leaves them null for the
 * setters to fill.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.membership.Customer;

import java.util.List;

public class CustomersResponseEvent implements ApplicationEvent {


    List<Customer> customerList;
    CustomersRequestEvent.Action action;

    public CustomersResponseEvent() {
    }

    /**
     * The list is stored as given with no copy or null check.
     */
    public CustomersResponseEvent(CustomersRequestEvent.Action action, List<Customer> customerList) {
        this.customerList = customerList;
        this.action = action;

    }

    public List<Customer> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
    }

    public CustomersRequestEvent.Action getAction() {
        return action;
    }

    public void setAction(CustomersRequestEvent.Action action) {
        this.action = action;
    }

}

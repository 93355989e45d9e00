/*
 * Event carrying the Address returned by a successful single-address request; the value is set
 * once at construction and exposed through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.Address;

public class AddressRequestSuccessEvent implements ApplicationEvent {
    private Address response;

    public AddressRequestSuccessEvent(Address response) {
        this.response = response;
    }

    public Address getResponse() {
        return response;
    }
}

package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.Address;

/**
 * Event that publishes an address to be used in retrieving shipping methods
 */
public class ShippingMethodsRequestEvent implements ApplicationEvent {
    /**
     * Address used to look up shipping methods; final, though its own contents are not copied
     * here.
     */
    private final Address address;

    public ShippingMethodsRequestEvent(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}

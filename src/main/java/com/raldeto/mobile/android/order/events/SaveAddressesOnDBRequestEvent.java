/*
 * Immutable event wrapping the address list to save; the list reference is passed through
 * unchanged, so the reader gets exactly the list the sender built.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.Address;

import java.util.List;

/**
 * Asks for the addresses fetched from the server to replace the stored ones.
 */
public class SaveAddressesOnDBRequestEvent implements ApplicationEvent {
    private final List<Address> addresses;

    public SaveAddressesOnDBRequestEvent(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Address> getAddresses() {
        return addresses;
    }
}

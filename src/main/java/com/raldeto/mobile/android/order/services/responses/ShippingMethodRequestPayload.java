/*
 * Wraps an address for the shipping method lookup. @JsonValue makes the payload serialize as the
 * bare address instead of an object around it, and getCloudId reads the address's cloud id, so a
 * non-null address is assumed.
 */
package com.raldeto.mobile.android.order.services.responses;

import com.fasterxml.jackson.annotation.JsonValue;
import com.raldeto.mobile.android.order.models.Address;

/**
 * Request body for looking up shipping methods: the address itself, sent to the address resource.
 */
public class ShippingMethodRequestPayload
{
    private Address address;

    public ShippingMethodRequestPayload(Address address)
    {
        this.address = address;
    }

    @JsonValue
    public Address getAddress()
    {
        return address;
    }

    public String getCloudId()
    {
        return address.getCloudId();
    }
}

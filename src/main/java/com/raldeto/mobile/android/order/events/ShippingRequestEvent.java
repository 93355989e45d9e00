/*
 * Pairs a CRUD action with a shipping: the action goes to the base class and the shipping becomes
 * its payload, read back through getShipping.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.order.models.order.Shipping;

/**
 * MODIFY saves the given shipping of the cart order.
 */
public class ShippingRequestEvent extends AbstractCrudEvent<Shipping> {

    public ShippingRequestEvent(ACTION action, Shipping shipping) {
        super(action);
        setPayload(shipping);
    }

    public Shipping getShipping() {
        return getPayload();
    }
}

/*
 * Application event that carries a Shipping value set through its setter after construction, since
 * it has only the default constructor.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.models.order.Shipping;

/**
 * Event published after shipping request succeeds
 */
public class ShippingResponseSuccessEvent implements ApplicationEvent {

    /**
     * Null until setShipping is called; a receiver must handle that case.
     */
    Shipping shipping;

    public Shipping getShipping() {
        return shipping;
    }

    public void setShipping(Shipping shipping) {
        this.shipping = shipping;
    }
}

/*
 * Application event that carries the ShippingMethodResponse from a successful shipping method
 * request; the final field keeps the response fixed once the event is built.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodResponse;

public class ShippingMethodRequestSuccessEvent implements ApplicationEvent {
    private final ShippingMethodResponse response;

    public ShippingMethodRequestSuccessEvent(ShippingMethodResponse response) {
        this.response = response;
    }

    public ShippingMethodResponse getResponse() {
        return response;
    }
}

/*
 * Application event that carries the OrderSaveResponse from a successful order save; the final
 * field keeps the response fixed once the event is built.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;

public class OrderSaveRequestSuccessEvent implements ApplicationEvent {
    private final OrderSaveResponse response;

    public OrderSaveRequestSuccessEvent(OrderSaveResponse response) {
        this.response = response;
    }

    public OrderSaveResponse getResponse() {
        return response;
    }
}

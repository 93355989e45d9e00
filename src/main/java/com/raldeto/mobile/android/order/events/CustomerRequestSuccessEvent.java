/*
 * Event carrying the CustomerResponse of a successful customer request; the final field is set
 * once at construction and read back through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.CustomerResponse;

public class CustomerRequestSuccessEvent implements ApplicationEvent {

    private final CustomerResponse response;

    public CustomerRequestSuccessEvent(CustomerResponse response) {
        this.response = response;
    }

    public CustomerResponse getResponse() {
        return response;
    }
}

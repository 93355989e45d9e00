/*
 * Event carrying the AuthResponse of a successful authentication request; the final field is set
 * once at construction and read back through getResponse.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;

public class AuthRequestSuccessEvent implements ApplicationEvent {

    private final AuthResponse response;

    public AuthRequestSuccessEvent(AuthResponse response) {
        this.response = response;
    }

    public AuthResponse getResponse() {
        return response;
    }
}

/*
 * Event carrying a single action, and GET_CUSTOMERS is the only one defined.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Asks for the member's customer list to be fetched from the server.
 */
public class CustomersRequestEvent implements ApplicationEvent {

    public enum Action {
        GET_CUSTOMERS
    }

    /**
     * Fixed at construction and never changed afterwards.
     */
    private final Action action;

    public CustomersRequestEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}

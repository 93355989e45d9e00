/*
 * Base for request events that pair a CRUD action, fixed in the constructor, with a payload of any
 * type that is supplied afterwards through setPayload and stays null until then.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

public abstract class AbstractCrudEvent<PAYLOAD> implements ApplicationEvent {
    private final ACTION action;
    private PAYLOAD payload;

    public AbstractCrudEvent(ACTION action) {
        this.action = action;
    }

    public enum ACTION {
        ADD, REMOVE, MODIFY, COMMIT, READ;
    }

    public ACTION getAction() {
        return action;
    }

    public PAYLOAD getPayload() {
        return payload;
    }

    public void setPayload(PAYLOAD payload) {
        this.payload = payload;
    }
}

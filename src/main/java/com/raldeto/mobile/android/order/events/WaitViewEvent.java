package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Event triggered to notify long running web service call in processes
 *
 */
public class WaitViewEvent implements ApplicationEvent {


    /**
     * Whether the wait view should be shown or hidden.
     */
    public static enum Status {
        SHOW, HIDE
    }

    /**
     * Either SHOW or HIDE, fixed at construction; there is no setter.
     */
    private Status status;

    /**
     * Defaults to true, so a wait view is cancelable unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    private String message;

    /**
     * Leaves the message null.
     */
    public WaitViewEvent(WaitViewEvent.Status status) {
        this.status = status;
    }

    public WaitViewEvent(WaitViewEvent.Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public WaitViewEvent.Status getStatus() {
        return status;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }
}

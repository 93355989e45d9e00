/*
 * Immutable event naming the error code of a dismissed dialog, so listeners can react only to the
 * error they care about.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;

/**
 * Published when an error dialog is dismissed, with the code the dialog showed.
 */
public class DialogErrorClosedEvent implements ApplicationEvent {
    private final String errorCode;

    public DialogErrorClosedEvent(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

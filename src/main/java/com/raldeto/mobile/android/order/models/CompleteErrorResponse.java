/*
 * Adds a string resource id and a fatal flag to the code and message kept by ErrorResponse. Both
 * are fixed in the constructor, and no setter changes them.
 */
package com.raldeto.mobile.android.order.models;

import com.raldeto.mobile.android.services.responses.ErrorResponse;

/**
 * An error response completed by the app's error catalogue: messageId is the string resource shown
 * for the code (0 when there is none), and a fatal error sends the user back to the login screen.
 */
public class CompleteErrorResponse extends ErrorResponse {

    private int messageId;

    private boolean fatal;

    public CompleteErrorResponse(String code, String message, int messageId, boolean fatal) {
        super(code, message);
        this.messageId = messageId;
        this.fatal = fatal;
    }

    public int getMessageId() {
        return messageId;
    }

    public boolean isFatal() {
        return fatal;
    }
}

/*
 * Turns a client-side error code into a CompleteErrorResponse that carries the localized message
 * and its string resource id. The table is filled once in the constructor, and any other code
 * yields null.
 */
package com.raldeto.mobile.android.order.managers.error;

import android.content.Context;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.CompleteErrorResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the client-side error codes to the app's own messages. Codes sent by the server are not
 * mapped, so their server message is shown.
 */
public class ErrorManager {

    private final Context context;

    private final Map<String, Integer> messages = new HashMap<String, Integer>();

    public ErrorManager(Context context) {
        this.context = context;
        messages.put("000001", R.string.unknown_client_error);
        messages.put("000002", R.string.unknown_server_error);
    }

    /**
     * Returns null for a code with no message of its own.
     */
    public CompleteErrorResponse getErrorResponse(String code) {
        // The text is resolved with context.getString at call time, so it follows the current
        // locale; the response built here is never fatal.
        Integer messageId = messages.get(code);
        if (messageId == null) {
            return null;
        }
        return new CompleteErrorResponse(code, context.getString(messageId), messageId, false);
    }
}

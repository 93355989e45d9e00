/*
 * Captures a throwable's class name, message and stack trace at construction and posts them as an
 * EXCEPTION message. The three values are copied into strings straight away, and getJSON nests
 * them under "exception" after the header fields.
 */
package com.tl.uic.model;

import android.util.Log;

import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * An exception thrown in the application, with its stack trace.
 */
public class ExceptionData extends ClientMessageHeader {

    private final String name;
    private final String description;
    private final String stackTrace;

    /**
     * throwable must not be null, since its class is read straight away.
     */
    public ExceptionData(Throwable throwable) {
        super(MessageType.EXCEPTION);
        // The fully qualified name, such as java.lang.IllegalStateException.
        this.name = throwable.getClass().getName();
        // getMessage may return null, which is why the description is written conditionally below.
        this.description = throwable.getMessage();
        // The trace string is built once here, so later serializations need no reference to the
        // throwable.
        this.stackTrace = Log.getStackTraceString(throwable);
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getStackTrace() {
        return this.stackTrace;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            JSONObject exception = new JSONObject();
            exception.put("name", getName());
            if (getDescription() != null)
                exception.put("description", getDescription());
            exception.put("stackTrace", getStackTrace());
            json.put("exception", exception);
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for ExceptionData.");
        }
        return json;
    }
}

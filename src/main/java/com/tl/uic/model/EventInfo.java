/*
 * Holds the two names of an event and writes them as a small JSON object nested under "event" in
 * Control and Gesture messages.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The event of a control or gesture message: the Android callback and the event name reported.
 */
public class EventInfo extends ModelBase implements Serializable {

    /**
     * Pinned so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    private String type;
    private String tlEvent;

    public EventInfo(String type, String tlEvent) {
        this.type = type;
        this.tlEvent = tlEvent;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTlEvent() {
        return this.tlEvent;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put removes a key when given null, so a null type or tlEvent leaves its
            // key out.
            json.put("type", getType());
            json.put("tlEvent", getTlEvent());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for EventInfo.");
        }
        return json;
    }

    @Override
    public final Boolean clean() {
        // Both names become null, so a cleaned instance serializes as an empty object.
        this.type = null;
        this.tlEvent = null;
        return true;
    }
}

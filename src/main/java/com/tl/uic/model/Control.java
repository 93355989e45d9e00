/*
 * Builds a CONTROL message from the view that was touched and the event it received. The header
 * fields come first, followed by the target's description and the event.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * An event on a control (click, item click, focus change ...). The target may be null.
 */
public class Control extends ClientMessageHeader {

    private final GestureControl target;
    private final EventInfo eventInfo;

    public Control(GestureControl target, EventInfo eventInfo) {
        super(MessageType.CONTROL);
        this.target = target;
        this.eventInfo = eventInfo;
    }

    public final GestureControl getTarget() {
        return this.target;
    }

    public final EventInfo getEventInfo() {
        return this.eventInfo;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            if (getTarget() != null)
                json.put("target", getTarget().getJSON());
            // No null check is made on eventInfo. A null one throws inside the try, the error is
            // caught and logged, and the message goes out without an "event" key.
            json.put("event", getEventInfo().getJSON());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for Control.");
        }
        return json;
    }
}

/*
 * Wraps a MobileState and an optional event name into a CLIENT_STATE message. Its JSON is the
 * header fields plus the nested state and the event. Because equality is delegated to MobileState,
 * a caller can compare a new reading with the last one it posted and skip duplicates.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.util.Objects;

import org.json.JSONObject;

/**
 * State of the device, posted when it changes. Two states are equal when their mobile states are;
 * the event (e.g. orientationChange) is left out of the comparison.
 */
public class ClientState extends ClientMessageHeader {

    private MobileState mobileState;
    private String event;

    public ClientState() {
        super(MessageType.CLIENT_STATE);
    }

    public final MobileState getMobileState() {
        return this.mobileState;
    }

    public final void setMobileState(MobileState mobileState) {
        this.mobileState = mobileState;
    }

    public final String getEvent() {
        return this.event;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            // Both keys are optional; a state with neither still serializes as the bare header.
            if (getMobileState() != null)
                json.put("mobileState", getMobileState().getJSON());
            if (getEvent() != null)
                json.put("event", getEvent());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for ClientState.");
        }
        return json;
    }

    @Override
    public final int hashCode() {
        // Hashes only the mobile state, so instances that are equal hash alike. A null state
        // hashes to 0.
        return Objects.hashCode(mobileState);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ClientState))
            return false;
        // Two instances with null mobile states count as equal.
        return Objects.equals(mobileState, ((ClientState) obj).mobileState);
    }
}

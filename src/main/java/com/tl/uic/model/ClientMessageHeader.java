/*
 * Supplies the fields common to all message types and writes them first in every subclass's JSON.
 * The offset is fixed when the object is built, and the count is set later through setCount.
 * Subclasses call super.getJSON() and add their own keys to the object it returns. JSBridgeData is
 * the one subclass shown that builds its JSON without this method.
 */
package com.tl.uic.model;

import com.tl.uic.Tealeaf;
import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * Header shared by every posted message: its type, its offset in milliseconds from the start of
 * the session, and the turn count TLFCache stamps on it.
 */
public abstract class ClientMessageHeader extends ModelBase {

    private final MessageType messageType;
    private final long offset;
    private int count;

    public ClientMessageHeader(MessageType messageType) {
        this.messageType = messageType;
        // Measured at construction, not when posted: with a session start of 1000 and a clock of
        // 4500, the offset is 3500.
        this.offset = System.currentTimeMillis() - Tealeaf.getSessionStartTime();
    }

    public final MessageType getMessageType() {
        return this.messageType;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    @Override
    public JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            // The type is null when JSBridgeData cannot read one, so the key is left out rather
            // than failing.
            if (getMessageType() != null)
                json.put("type", getMessageType().getValue());
            json.put("offset", getOffset());
            json.put("count", getCount());
            // Always false for messages built through this method.
            json.put("fromWeb", false);
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for ClientMessageHeader.");
        }
        return json;
    }

    @Override
    public Boolean clean() {
        // Only the count can be reset, since the type and offset are final.
        this.count = 0;
        return true;
    }

    @Override
    public String toString() {
        return getJSON().toString();
    }
}

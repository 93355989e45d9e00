/*
 * Represents a GESTURE message built from an event and the list of touches that form it. Direction
 * and velocity are optional extras set after construction, for gestures that have them. getJSON
 * writes the header fields and then the event and touches, adding the extras only when they hold
 * values.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gesture (tap, double tap, tap and hold, swipe, pinch) with the touches it is made of.
 */
public class Gesture extends ClientMessageHeader {

    private final EventInfo eventInfo;
    private final List<Touch> touches;
    private String direction;
    private float velocityX;
    private float velocityY;

    public Gesture(EventInfo eventInfo, List<Touch> touches) {
        super(MessageType.GESTURE);
        this.eventInfo = eventInfo;
        // Only the reference to the caller's list is stored, so later changes to that list appear
        // in the JSON.
        this.touches = touches;
    }

    public final EventInfo getEventInfo() {
        return this.eventInfo;
    }

    public final List<Touch> getTouches() {
        return this.touches;
    }

    public final String getDirection() {
        return this.direction;
    }

    public final void setDirection(String direction) {
        this.direction = direction;
    }

    /**
     * Set both components at once; left unset, they stay 0 and are not posted.
     */
    public final void setVelocity(float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            json.put("event", getEventInfo().getJSON());
            JSONArray touchesJSON = new JSONArray();
            // touches must not be null. Touches are written in list order, and an empty list gives
            // an empty array.
            for (Touch touch : getTouches()) {
                touchesJSON.put(touch.getJSON());
            }
            json.put("touches", touchesJSON);
            if (getDirection() != null)
                json.put("direction", getDirection());
            // Zero in both components means no velocity was set: (0, -350) writes both keys, while
            // (0, 0) writes neither. A real zero velocity is therefore never posted.
            if (velocityX != 0 || velocityY != 0) {
                json.put("velocityX", velocityX);
                json.put("velocityY", velocityY);
            }
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for Gesture.");
        }
        return json;
    }
}

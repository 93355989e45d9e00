/*
 * Mutable pixel coordinate pair that serializes to a JSON object with x and y keys, compares by
 * value, and can be reset to the origin through clean.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Screen position of a touch, in pixels.
 */
public class TouchPosition extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;
    private int x;
    private int y;

    public TouchPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("x", getX());
            json.put("y", getY());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for TouchPosition.");
        }
        return json;
    }

    /**
     * Resets both coordinates to zero and always reports success; because hashCode and equals read
     * these fields, a position used as a hash set entry or map key must not be cleaned while it is
     * held there.
     */
    @Override
    public final Boolean clean() {
        this.x = 0;
        this.y = 0;
        return true;
    }

    /**
     * Mixes the coordinates with the usual 31 multiplier, e.g. (2, 3) gives 65; equal positions
     * always share a hash, while (0, 31) and (1, 0) both give 31.
     */
    @Override
    public final int hashCode() {
        return 31 * x + y;
    }

    /**
     * A null argument fails the instanceof check and yields false; because the method is final,
     * subclasses compare by coordinates alone.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TouchPosition))
            return false;
        TouchPosition other = (TouchPosition) obj;
        return x == other.x && y == other.y;
    }
}

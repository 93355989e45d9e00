/*
 * Collects one reading of the device's resources and connectivity through setters and writes it as
 * the "mobileState" object of a ClientState. Only orientation can be read back; every other value
 * is used only by getJSON, equals and hashCode. clean returns each field to its initial value, so
 * a reused instance cannot carry over old readings. Equality covers every field, including the
 * nested AndroidState, which is how ClientState decides whether two readings differ.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Storage, memory, battery, network and orientation of the device.
 */
public class MobileState extends ModelBase {

    private long freeStorage;
    private long freeMemory;
    /**
     * Starts at -1 rather than 0, and clean restores -1, so a reading that was never set differs
     * from a battery value of 0.
     */
    private int battery = -1;
    private String ip;
    private String carrier;
    private int orientation;
    private int pageOrientation;
    private String connectionType;
    private String networkReachability;
    /**
     * Optional. When null it is left out of the JSON and compared as null.
     */
    private AndroidState androidState;

    public final void setFreeStorage(long freeStorage) {
        this.freeStorage = freeStorage;
    }

    public final void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public final void setBattery(int battery) {
        this.battery = battery;
    }

    public final void setIp(String ip) {
        this.ip = ip;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Orientation is the only value that can be read back.
     */
    public final int getOrientation() {
        return this.orientation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public final void setPageOrientation(int pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public final void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public final void setNetworkReachability(String networkReachability) {
        this.networkReachability = networkReachability;
    }

    public final void setAndroidState(AndroidState androidState) {
        this.androidState = androidState;
    }

    /**
     * A null ip, carrier, connectionType or networkReachability is put as null, which org.json
     * treats as removing the key, so that key is absent from the output.
     */
    @Override
    public final JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("freeStorage", freeStorage);
            json.put("freeMemory", freeMemory);
            json.put("battery", battery);
            json.put("ip", ip);
            json.put("carrier", carrier);
            json.put("orientation", orientation);
            json.put("pageOrientation", pageOrientation);
            json.put("connectionType", connectionType);
            json.put("networkReachability", networkReachability);
            if (androidState != null)
                json.put("androidState", androidState.getJSON());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for MobileState.");
        }
        return json;
    }

    @Override
    public final Boolean clean() {
        // Mirrors the field initializers, including -1 for battery, so a cleaned instance equals a
        // new one.
        this.freeStorage = 0;
        this.freeMemory = 0;
        this.battery = -1;
        this.ip = null;
        this.carrier = null;
        this.orientation = 0;
        this.pageOrientation = 0;
        this.connectionType = null;
        this.networkReachability = null;
        this.androidState = null;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same ten fields as equals. androidState contributes its keyboard value, or 0
        // when null.
        return Objects.hash(freeStorage, freeMemory, battery, ip, carrier, orientation, pageOrientation,
                connectionType, networkReachability, androidState);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MobileState))
            return false;
        MobileState other = (MobileState) obj;
        // Exact comparison: two readings that differ only by one byte of freeMemory are unequal,
        // so ClientState treats them as different states.
        return freeStorage == other.freeStorage && freeMemory == other.freeMemory && battery == other.battery
                && Objects.equals(ip, other.ip) && Objects.equals(carrier, other.carrier)
                && orientation == other.orientation && pageOrientation == other.pageOrientation
                && Objects.equals(connectionType, other.connectionType)
                && Objects.equals(networkReachability, other.networkReachability)
                && Objects.equals(androidState, other.androidState);
    }
}

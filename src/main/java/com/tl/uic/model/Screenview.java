/*
 * Immutable screen-view message: the constructor fixes the header type as SCREENVIEW and stores
 * the load or unload kind, the screen name and the referrer. getJSON adds these to the header's
 * JSON under a nested "screenview" object.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * A screen being loaded or unloaded, with the screen shown before it.
 */
public class Screenview extends ClientMessageHeader {

    private final ScreenviewType screenviewType;
    private final String name;
    private final String referrer;

    public Screenview(ScreenviewType screenviewType, String name, String referrer) {
        super(MessageType.SCREENVIEW);
        this.screenviewType = screenviewType;
        this.name = name;
        this.referrer = referrer;
    }

    public final ScreenviewType getScreenviewType() {
        return this.screenviewType;
    }

    public final String getName() {
        return this.name;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    /**
     * Any exception while building the nested object is caught and logged, so the caller always
     * gets the header JSON back, without the "screenview" key if the failure came before it was
     * put; a null screenviewType throws in toString and ends this way.
     */
    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            JSONObject screenview = new JSONObject();
            screenview.put("type", getScreenviewType().toString());
            screenview.put("name", getName());
            // A null referrer leaves the key out entirely rather than writing it, so readers must
            // treat a missing referrer as none.
            if (getReferrer() != null)
                screenview.put("referrer", getReferrer());
            json.put("screenview", screenview);
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for Screenview.");
        }
        return json;
    }
}

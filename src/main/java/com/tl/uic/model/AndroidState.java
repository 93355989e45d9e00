/*
 * Records the keyboard visibility of the device as a single int and serializes it under
 * "keyboardState" for MobileState. Equality and hash both rest on that one int, so MobileState can
 * compare two snapshots field by field.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * Android specific part of the mobile state: whether the keyboard is shown, as a
 * Configuration.KEYBOARDHIDDEN_* value.
 */
public class AndroidState extends ModelBase {

    private int keyboardStateType;

    public final void setKeyboardStateType(int keyboardStateType) {
        this.keyboardStateType = keyboardStateType;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("keyboardState", keyboardStateType);
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for AndroidState.");
        }
        return json;
    }

    @Override
    public final Boolean clean() {
        // Zero is the reset value, matching the int default of a new instance.
        this.keyboardStateType = 0;
        return true;
    }

    @Override
    public final int hashCode() {
        // The value itself serves as the hash, which stays consistent with equals because both
        // read only this field.
        return keyboardStateType;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof AndroidState && keyboardStateType == ((AndroidState) obj).keyboardStateType;
    }
}

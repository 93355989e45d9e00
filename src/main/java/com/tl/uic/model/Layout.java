/*
 * Bundles a screen name with the snapshots of its views into a LAYOUT message. getJSON nests the
 * name and the array of control snapshots under "layout", after the header fields.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The views of a screen, as laid out when it was captured.
 */
public class Layout extends ClientMessageHeader {

    private final String name;
    private final List<GestureControl> controls;

    public Layout(String name, List<GestureControl> controls) {
        super(MessageType.LAYOUT);
        this.name = name;
        this.controls = controls;
    }

    public final String getName() {
        return this.name;
    }

    public final List<GestureControl> getControls() {
        return this.controls;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = super.getJSON();
        try {
            JSONObject layout = new JSONObject();
            layout.put("name", getName());
            JSONArray controlsJSON = new JSONArray();
            // controls must not be null. Controls are written in list order, and an empty list
            // gives an empty array.
            for (GestureControl control : getControls()) {
                controlsJSON.put(control.getJSON());
            }
            layout.put("controls", controlsJSON);
            json.put("layout", layout);
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for Layout.");
        }
        return json;
    }
}

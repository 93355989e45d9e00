/*
 * Takes a snapshot of a view at construction: its id, its class name, its on-screen bounds and,
 * for non-editable text views, its text. Nothing keeps a reference to the view, so the values do
 * not follow later changes to it. The snapshot is written as the target of Control messages and as
 * the entries of a Layout. Equality covers every field, so two snapshots of the same view that has
 * moved are unequal.
 */
package com.tl.uic.model;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tl.uic.util.LogInternal;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Describes a view: its id, type, screen position and size, and the text it shows. Text typed
 * into an EditText is not kept.
 */
public class GestureControl extends ModelBase implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Every field is written only by the constructor or by clean.
     */
    private String id;
    private String type;
    private int x;
    private int y;
    private int width;
    private int height;
    private String text;

    public GestureControl(View view) {
        // getSimpleName drops the package, so a Button gives "Button".
        this.type = view.getClass().getSimpleName();
        // A view without an id is identified by its class name alone, so two such views of the
        // same class share an id.
        this.id = this.type;
        // Views with an id are named by their resource entry name when one exists.
        if (view.getId() != View.NO_ID) {
            try {
                this.id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Ids with no resource entry, such as generated ones, fall back to their decimal
                // value.
                this.id = String.valueOf(view.getId());
            }
        }
        int[] location = new int[2];
        // Coordinates are in screen pixels as laid out at this moment. A view not yet laid out
        // gives zero width and height.
        view.getLocationOnScreen(location);
        this.x = location[0];
        this.y = location[1];
        this.width = view.getWidth();
        this.height = view.getHeight();
        // Button and other TextView subclasses keep their label. EditText is excluded so that what
        // the user typed is never stored.
        if (view instanceof TextView && !(view instanceof EditText)) {
            this.text = String.valueOf(((TextView) view).getText());
        }
    }

    public final String getId() {
        return this.id;
    }

    public final String getType() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public final JSONObject getJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", getId());
            json.put("type", getType());
            JSONObject position = new JSONObject();
            position.put("x", x);
            position.put("y", y);
            position.put("width", width);
            position.put("height", height);
            json.put("position", position);
            // "currState" is written only when text was captured.
            if (getText() != null) {
                JSONObject currState = new JSONObject();
                currState.put("text", getText());
                json.put("currState", currState);
            }
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for GestureControl.");
        }
        return json;
    }

    @Override
    public final Boolean clean() {
        // Resets each field to its default, leaving an object whose JSON shows only the zero
        // position.
        this.id = null;
        this.type = null;
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
        this.text = null;
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares, so equal snapshots always share a
        // hash.
        return Objects.hash(id, type, x, y, width, height, text);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof GestureControl))
            return false;
        GestureControl other = (GestureControl) obj;
        return Objects.equals(id, other.id) && Objects.equals(type, other.type) && x == other.x && y == other.y
                && width == other.width && height == other.height && Objects.equals(text, other.text);
    }
}

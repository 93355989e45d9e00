/*
 * Sets the contract for model objects: build a JSON object on demand, and reset fields to their
 * defaults.
 */
package com.tl.uic.model;

import org.json.JSONObject;

/**
 * Base of the model classes: each one serializes itself to JSON and can be reset.
 */
public abstract class ModelBase {

    public abstract JSONObject getJSON();

    /**
     * Every implementation shown returns true.
     */
    public abstract Boolean clean();
}

/*
 * Carries a JSON message received from a web view's JavaScript together with the id of that web
 * view. The header type is read from the message's own "type" field at construction. getJSON then
 * reparses the raw string, adds webviewId and the current count, and skips the header fields that
 * the other messages get.
 */
package com.tl.uic.model;

import com.tl.uic.util.LogInternal;

import org.json.JSONObject;

/**
 * A message sent from the JavaScript of a web view. It is posted as the page wrote it, with the id
 * of the web view and the turn count added.
 */
public class JSBridgeData extends ClientMessageHeader {

    private final String bridgeMessage;
    private final String webviewId;

    public JSBridgeData(String bridgeMessage, String webviewId) {
        super(typeOf(bridgeMessage));
        this.bridgeMessage = bridgeMessage;
        this.webviewId = webviewId;
    }

    /**
     * Returns null when "type" is missing (the -1 default matches nothing), when it is not a known
     * value, or when the text is not valid JSON.
     */
    private static MessageType typeOf(String bridgeMessage) {
        try {
            // For example, {"type":4} gives CONTROL and {"type":3} gives null.
            return MessageType.fromValue(new JSONObject(bridgeMessage).optInt("type", -1));
        } catch (Exception e) {
            LogInternal.logException(e, "Invalid JSON from the JavaScript bridge.");
            return null;
        }
    }

    @Override
    public final JSONObject getJSON() {
        // Starts from an empty object, so unparseable input yields an empty JSON object rather
        // than null.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(bridgeMessage);
            // These two keys overwrite any keys of the same name that the page wrote.
            json.put("webviewId", webviewId);
            json.put("count", getCount());
        } catch (Exception e) {
            LogInternal.logException(e, "Error creating json object for JSBridgeData.");
        }
        return json;
    }
}

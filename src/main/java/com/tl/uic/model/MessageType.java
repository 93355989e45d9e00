/*
 * Maps each message type to the number written as "type" in posted JSON. fromValue reverses the
 * mapping for incoming JavaScript messages.
 */
package com.tl.uic.model;

/**
 * Message types and the numbers they are posted under.
 */
public enum MessageType {
    /**
     * The numbers appear in posted data and are not consecutive, so new entries must not reuse an
     * existing value.
     */
    CLIENT_STATE(1),
    SCREENVIEW(2),
    CONTROL(4),
    EXCEPTION(6),
    LAYOUT(10),
    GESTURE(11);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * @return the type posted under value, or null if there is none
     */
    public static MessageType fromValue(int value) {
        // A linear scan over the six constants. An unknown value, such as -1, returns null.
        for (MessageType messageType : values()) {
            if (messageType.value == value) {
                return messageType;
            }
        }
        return null;
    }
}

/*
 * Writes a Boolean property as a quoted JSON string, so true becomes "true" instead of the bare
 * literal true.
 */
package com.raldeto.mobile.android.order.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Writes a boolean as the JSON string "true" or "false".
 */
public class BooleanToStringJSONSerializer extends JsonSerializer<Boolean> {

    @Override
    public void serialize(Boolean value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // value.toString() gives "true" or "false". Jackson normally writes a null value itself
        // without calling this serializer.
        gen.writeString(value.toString());
    }
}

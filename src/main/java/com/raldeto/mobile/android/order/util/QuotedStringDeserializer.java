/*
 * Jackson deserializer for text fields: it reads the current token as a string and strips exactly
 * one pair of surrounding double quotes, returning any other value unchanged.
 */
package com.raldeto.mobile.android.order.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a catalog text field, dropping the double quotes the feed may wrap around it.
 */
public class QuotedStringDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        String text = parser.getValueAsString();
        // Null passes through. The length check stops a lone quote character, which both starts
        // and ends with a quote, from reaching substring(1, 0); the quoted word abc (5 chars with
        // its quotes) becomes substring(1, 4), which is abc.
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            text = text.substring(1, text.length() - 1);
        }
        return text;
    }
}

/*
 * Stores values in the app's private Android preferences file, named by the client name, either as
 * plain strings, floats, booleans and longs or as JSON written and read with a Jackson mapper.
 * Every write opens a fresh editor and commits synchronously, and every read fetches the
 * preferences again through HlApplication's AppConfig, so that config must be set before any call.
 */
package com.raldeto.mobile.android.application;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.util.Collection;

import org.springframework.util.Assert;

public class SharedPreferences {

    private static final String TAG = SharedPreferences.class.getName();

    private final HlApplication context;

    private final ObjectMapper mapper;

    public SharedPreferences(HlApplication context) {
        this.context = context;
        JsonFactory factory = new JsonFactory();
        this.mapper = new ObjectMapper(factory);
    }

    public void setPreference(String key, String value) {
        // commit() writes before returning; per the Editor contract, a null value removes the key.
        getEditor().putString(key, value).commit();
    }

    public void setPreference(String key, Float value) {
        getEditor().putFloat(key, value).commit();
    }

    public void setPreference(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public void setPreference(String key, Long value) {
        getEditor().putLong(key, value).commit();
    }

    public String getPreference(String key) {
        android.content.SharedPreferences sp = getSharedPreferences();
        String value = sp.getString(key, null);
        return value;
    }

    public Boolean getBooleanPreference(String key) {
        android.content.SharedPreferences sp = getSharedPreferences();
        // A missing key reads as false, so absence and a stored false look the same.
        Boolean value = sp.getBoolean(key, false);
        return value;
    }

    public <T> void setPreference(String name, T value, Class<T> type) {
        ObjectWriter writter = mapper.writerWithType(type);
        String serializedValue = null;
        try {
            serializedValue = writter.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // On serialization failure the error is logged and null is stored, which deletes any
            // earlier value under the name.
            Log.e(context.getClass().getName(), e.getMessage());
        }
        setPreference(name, serializedValue);
    }

    public <T> void setPreference(String name, Collection<T> valueList) {
        TypeReference<Collection<T>> collectionTypeReference = new TypeReference<Collection<T>>() {
        };
        ObjectWriter writter = mapper.writerWithType(collectionTypeReference);
        String serializedValue = null;
        try {
            serializedValue = writter.writeValueAsString(valueList);
        } catch (JsonProcessingException e) {
            Log.e(context.getClass().getName(), e.getMessage());
        }
        setPreference(name, serializedValue);
    }

    public <T> T getPreference(String name, Class<T> type) {
        T object = null;
        // A null name returns null without touching storage.
        if (name != null) {
            String preference = getPreference(name);
            if (preference != null) {
                // A stored string that does not parse as the given type is deleted and null is
                // returned, so later reads also get null.
                try {
                    object = mapper.readValue(preference, type);
                } catch (IOException e) {
                    // cleans up invalid contents
                    getEditor().remove(name).commit();
                    Log.e(context.getClass().getName(), e.getMessage());
                }
            }
        }
        return object;
    }

    public <T> void getPreference(String name, Collection<T> emptyCollection, Class<T> typeClass) {
        // Both checks throw IllegalArgumentException before anything is cleared.
        Assert.notNull(emptyCollection, "Can't populate null collection");
        Assert.notNull(typeClass, "Can't populate collection of an unknown type");
        // clears the collection
        emptyCollection.clear();
        // Builds Collection<typeClass> so that Jackson creates elements of the given class rather
        // than untyped maps.
        JavaType type = mapper.getTypeFactory().constructParametricType(Collection.class, typeClass);
        String preference = getPreference(name);
        // If nothing is stored or parsing fails, the caller's collection stays empty; unlike the
        // single-object read, bad content is not removed.
        if (preference != null) {
            try {
                emptyCollection.addAll((Collection<? extends T>) mapper.readValue(preference, type));
            } catch (IOException e) {
                Log.e(context.getClass().getName(), e.getMessage());
            }
        }
    }

    public android.content.SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public android.content.SharedPreferences getSharedPreferences() {
        // The file name comes from AppConfig.getClientName(), so a null config fails here on every
        // read and write.
        return context.getSharedPreferences(context.getAppConfig().getClientName(), Context.MODE_PRIVATE);
    }

    public void delete(String key) {
        // Same effect as getEditor().remove(key).commit().
        context.getSharedPreferences(context.getAppConfig().getClientName(), Context.MODE_PRIVATE).edit().remove(key).commit();
    }

}

package com.m.seek.android.model.mcircle;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps an org.json JSONArray, which is not Serializable, as its JSON text.
 */
public class SerializableJSONArray implements Serializable {

    private final String json;

    public SerializableJSONArray(JSONArray array) {
        this.json = array == null ? null : array.toString();
    }

    /**
     * A new array read from the kept text; null when none was given.
     */
    public JSONArray getJSONArray() {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}

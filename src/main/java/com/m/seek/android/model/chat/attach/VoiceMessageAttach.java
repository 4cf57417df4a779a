/*
 * The attach of a voice message: the recording's url and its length, both strings. parseJson reads
 * them from attach JSON text, and toJson writes them back under the same keys.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of a "voice" chat message: the uploaded recording's path and its length in seconds,
 * kept as text the way the server sends it.
 */
public class VoiceMessageAttach extends AttachSendBase implements Serializable {
    private String url;
    private String length;

    public VoiceMessageAttach() {
    }

    /**
     * Throws JSONException on text that is not a JSON object, and missing keys read null. A
     * numeric length comes back as text, so {"length":12} gives "12".
     */
    public static VoiceMessageAttach parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        VoiceMessageAttach attach = new VoiceMessageAttach();
        attach.url = object.optString("url", null);
        attach.length = object.optString("length", null);
        return attach;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            // length goes out as a string, so a length read as "12" is written as "12", not 12.
            data.put("length", length);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }
}

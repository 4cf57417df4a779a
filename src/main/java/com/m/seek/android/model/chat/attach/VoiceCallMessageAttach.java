/*
 * The attach of a voice-call signal: one type string, which toJson writes under the key type.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of a "voice_call" chat message; type is one of VoiceCallType (voice_call_request,
 * voice_call_hang_up, ...).
 */
public class VoiceCallMessageAttach extends AttachSendBase implements Serializable {
    private String type;

    public VoiceCallMessageAttach() {
    }

    /**
     * Gives the signal when the attach is built. The no-argument constructor leaves type null.
     */
    public VoiceCallMessageAttach(String type) {
        this.type = type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            // A null type makes put drop the key, so the result is an empty object.
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

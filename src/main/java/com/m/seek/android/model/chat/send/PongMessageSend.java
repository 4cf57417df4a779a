/*
 * Builds the heartbeat reply frame. It carries only its type and none of the session fields.
 */
package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳包。
 */
public class PongMessageSend extends ChatSendBase implements Serializable {
    @Override
    public String getType() {
        return PONG;
    }

    @Override
    protected JSONObject parse() {
        return null;
    }


    /**
     * Overrides toJson to skip the LoginBean lookup and the session fields, so the result is
     * exactly {"type":"pong"}.
     */
    @Override
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}

package com.m.seek.android.chat;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What one socket job carries: a frame that came in (requestType, response) or a message to send
 * (isSend, the "message" object), under a tag (the packid of a sent message).
 */
public class ResponseParams {

    public final int code;
    public final String tag;
    public int requestType;
    public boolean isSend;
    private JSONObject response;
    private final Map<String, Object> objects = new HashMap<>();

    public ResponseParams(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }

    public void putResponse(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void put(String key, Object value) {
        objects.put(key, value);
    }

    public Object getObject(String key) {
        return objects.get(key);
    }
}

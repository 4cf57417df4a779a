/*
 * Base for chat attachments: subclasses write an org.json object in toJson, and parse reads JSON
 * text into a given class with fastjson.
 */
package com.m.seek.android.model.chat.attach;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public abstract class AttachSendBase implements Serializable {
    public abstract org.json.JSONObject toJson();

    public static <T> T parse(String body, Class<T> clazz) {
        T attachData = null;
        try {
            attachData = JSONObject.parseObject(body, clazz);
        } catch (Exception e) {
            // Any parse failure is only printed, so the caller gets null.
            e.printStackTrace();
        }
        return attachData;
    }

}

/*
 * With an empty body, toJson sends only the session fields and type "lost_message".
 */
package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 重新连接，获取失去的消息。
 */
public class LostMessageSend extends ChatSendBase implements Serializable {


    @Override
    public String getType() {
        return LOST_MESSAGE;
    }

    @Override
    protected JSONObject parse() {
        return null;
    }
}

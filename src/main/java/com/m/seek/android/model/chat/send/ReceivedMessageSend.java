/*
 * Acknowledges pushed messages to the server. parse puts message_ids into the body, and toJson
 * adds the session fields with type "received_message".
 */
package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p/>接收到消息时发送给服务器收到的消息类型数据。
 * base数据类型，return type = received_message
 *
 */
public class ReceivedMessageSend extends ChatSendBase implements Serializable {

    /**
     * Sent as one string exactly as given; no splitting or checking happens here.
     */
    private String message_ids;
//    表明是哪些服务器推送来的消息id。

    public ReceivedMessageSend(String message_ids) {
        this.message_ids = message_ids;
    }

    public String getMessage_ids() {
        return message_ids;
    }

    public void setMessage_ids(String message_ids) {
        this.message_ids = message_ids;
    }

    @Override
    public String getType() {
        return RECEIVED_MESSAGE;
    }

    /**
     * A null message_ids leaves the key out, because Android's JSONObject.put removes a name given
     * a null value.
     */
    @Override
    public JSONObject parse() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("message_ids", message_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}

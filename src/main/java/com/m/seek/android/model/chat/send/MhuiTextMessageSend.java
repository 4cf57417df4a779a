/*
 * Builds the payload of a text or keyword message sent to an account. The two setters fill the
 * fields, getType names the message kind, and parse turns the fields into a JSON object.
 */
package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>发给M汇号（公众号）的文字消息或菜单关键字。
 * base数据类型，return type = mhao_client_message
 */
public class MhuiTextMessageSend extends ChatSendBase implements Serializable {

    private String account_id;
    private String message;

    @Override
    public String getType() {
        return MHAO_CLIENT_MESSAGE;
    }

    @Override
    protected JSONObject parse() {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so an unset account_id or message
            // is simply absent from the object.
            obj.put("account_id", account_id);
            obj.put("message", message);
        } catch (JSONException e) {
            // The exception is only logged, so parse still returns whatever keys were put before
            // the failure.
            e.printStackTrace();
        }
        return obj;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

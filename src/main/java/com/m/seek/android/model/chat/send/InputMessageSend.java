package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>正在输入状态：告诉服务器本人正在给哪个聊天室输入。
 * base数据类型，return type = input_status
 */
public class InputMessageSend extends ChatSendBase implements Serializable {

    /**
     * The room being typed in; the receiver compares it with the room it has open.
     */
    private String list_id;

    public InputMessageSend(String list_id) {
        this.list_id = list_id;
    }

    @Override
    public String getType() {
        return INPUT_STATUS;
    }

    @Override
    protected JSONObject parse() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("list_id", list_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}

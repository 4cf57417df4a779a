/*
 * Builds a retract request as a chat message. The frame type stays send_message unless setType
 * changes it, message_type is "retract_message", and the body adds retract_message_id. There is
 * never an attach key, because getAttach returns null.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p/>撤回消息时发送给服务器的消息类型数据。
 * message_type = retract_message
 *
 */
public class RetractMessageSend extends ChatSendMessage implements Serializable {

    private String retract_message_id;
//    要撤回的消息id。

    public RetractMessageSend(String retract_message_id) {
        this.retract_message_id = retract_message_id;
    }

    public String getRetract_message_id() {
        return retract_message_id;
    }

    public void setRetract_message_id(String retract_message_id) {
        this.retract_message_id = retract_message_id;
    }

    /**
     * Uses the ChatSendBase constant rather than a CommonMessageType value, so retraction shares
     * the send_message frame with other messages.
     */
    @Override
    protected String getSelfType() {
        return RETRACT_MESSAGE;
    }

    /**
     * A null retract_message_id leaves that key out of the body.
     */
    @Override
    protected JSONObject parseSelf() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("retract_message_id", retract_message_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public AttachSendBase getAttach() {
        return null;
    }
}

/*
 * Wraps a voice call message for sending. parseSelf puts the content into the body, and the shared
 * classes add message_type "voice_call", list_id, packid, an optional VoiceCallMessageAttach and
 * the session fields. toReceivedMessage copies the content into the local row as well.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.VoiceCallMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p/>语音通话类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class VoiceCallMessageSend extends ChatSendMessage implements Serializable {

    private String content;
    private VoiceCallMessageAttach attach;

    public VoiceCallMessageSend(String content) {
        this.content = content;
    }

    /**
     * Leaves content null, so the content key is omitted until setContent is called.
     */
    public VoiceCallMessageSend() {
    }

    /**
     * Restores content, attach, type, list_id and packid from a stored row. A null obj leaves them
     * all null. A null attach string leaves attach null.
     */
    public VoiceCallMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), VoiceCallMessageAttach.class);
            content = obj.getContent();
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.VOICE_CALL;
    }

    /**
     * Example: content "x" gives {"content":"x"} before the shared keys are added. A null content
     * leaves the key out.
     */
    @Override
    protected JSONObject parseSelf() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    public VoiceCallMessageAttach getAttach() {
        return attach;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttach(VoiceCallMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * The base row carries no content, so it is added after the shared fields.
     */
    @Override
    public ReceivedMessage toReceivedMessage() {
        ReceivedMessage receivedMessage = super.toReceivedMessage();
        receivedMessage.setContent(content);
        return receivedMessage;
    }
}

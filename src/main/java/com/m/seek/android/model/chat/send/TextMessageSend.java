/*
 * Wraps a text message for sending. parseSelf puts the content into the body, and the shared
 * classes add message_type "text", list_id, packid, an optional TextMessageAttach and the session
 * fields. toReceivedMessage also copies the content into the local row.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.TextMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p/>文字类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class TextMessageSend extends ChatSendMessage implements Serializable {

    private String content;
    private TextMessageAttach attach;

    public TextMessageSend(String content) {
        this.content = content;
    }

    /**
     * Restores content, attach, type, list_id and packid from a stored row. A null obj leaves them
     * all null. A null attach string leaves attach null.
     */
    public TextMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), TextMessageAttach.class);
            content = obj.getContent();
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.TEXT;
    }

    /**
     * Example: content "hi" gives {"content":"hi"} before the shared keys are added. A null
     * content leaves the key out.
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
    public TextMessageAttach getAttach() {
        return attach;
    }

    public void setAttach(TextMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * The base row has no content, so it is set here after the shared fields.
     */
    @Override
    public ReceivedMessage toReceivedMessage() {
        ReceivedMessage receivedMessage = super.toReceivedMessage();
        receivedMessage.setContent(content);
        return receivedMessage;
    }
}

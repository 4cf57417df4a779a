/*
 * Wraps a shared card message for sending. It holds a CardMessageAttach and reports the tag
 * "card". ChatSendMessage.parse and ChatSendBase.toJson then add message_type, list_id, packid,
 * the serialized attach and the session fields.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.CardMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>(分享)名片类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class CardMessageSend extends ChatSendMessage implements Serializable {

    private CardMessageAttach attach;

    public CardMessageSend(CardMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * Rebuilds the message from a stored ReceivedMessage row. A null obj leaves every field null.
     * A null attach string leaves attach null, so no attach key is sent.
     */
    public CardMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), CardMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.CARD;
    }

    /**
     * A card has no body fields of its own, so null here makes ChatSendMessage.parse start from an
     * empty object.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }


    @Override
    public CardMessageAttach getAttach() {
        return attach;
    }

    public void setAttach(CardMessageAttach attach) {
        this.attach = attach;
    }
}

/*
 * Wraps an mhao message for sending. It holds an MhaoMessageAttach and reports the tag "mhao".
 * ChatSendMessage.parse and ChatSendBase.toJson supply message_type, list_id, packid, the attach
 * JSON and the session fields.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>mhao类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class MhaoMessageSend extends ChatSendMessage implements Serializable {

    private MhaoMessageAttach attach;

    public MhaoMessageSend(MhaoMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * Restores attach, type, list_id and packid from a stored row. A null obj or a null attach
     * string leaves the matching fields null.
     */
    public MhaoMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), MhaoMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.MHAO;
    }

    /**
     * This type has no body fields of its own, so parse begins with an empty object.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }

    @Override
    public MhaoMessageAttach getAttach() {
        return attach;
    }

    public void setAttach(MhaoMessageAttach attach) {
        this.attach = attach;
    }
}

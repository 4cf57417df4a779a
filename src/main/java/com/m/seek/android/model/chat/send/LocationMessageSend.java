/*
 * Wraps a location message for sending. It holds a LocationMessageAttach and reports the tag
 * "position". Like images and videos, rebuilding it from a stored row restores isNotUploadAttach
 * as well as attach, type, list_id and packid.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>位置类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class LocationMessageSend extends ChatSendMessage implements Serializable {

    private LocationMessageAttach attach;

    public LocationMessageSend(LocationMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * With a null obj, every field keeps its default. With a null attach string, attach stays null
     * and no attach key is sent.
     */
    public LocationMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), LocationMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
            isNotUploadAttach=obj.isNotUploadAttach();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.POSITION;
    }

    /**
     * A location needs no extra body keys, so the body holds only the shared keys and the attach.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }


    @Override
    public AttachSendBase getAttach() {
        return attach;
    }

    public void setAttach(LocationMessageAttach attach) {
        this.attach = attach;
    }

}

/*
 * Wraps a media library message for sending. It reuses MarticleMessageAttach for its payload but
 * reports the tag "knowledge", so only message_type tells the two kinds apart in the JSON. The
 * shared base classes add the rest.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>知识库类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class MediaLibraryMessageSend extends ChatSendMessage implements Serializable {

    private MarticleMessageAttach attach;

    public MediaLibraryMessageSend(MarticleMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * The stored attach JSON is parsed as a MarticleMessageAttach. A null obj or a null attach
     * string leaves the matching fields null.
     */
    public MediaLibraryMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), MarticleMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.MEDIA_LIBRARY;
    }

    /**
     * This type has no body fields of its own, so the body starts empty.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }


    @Override
    public MarticleMessageAttach getAttach() {
        return attach;
    }

    public void setAttach(MarticleMessageAttach attach) {
        this.attach = attach;
    }
}

/*
 * Wraps a video message for sending. It holds a VideoMessageAttach and reports the tag "video".
 * Rebuilding from a stored row restores isNotUploadAttach too. The shared base classes produce the
 * JSON and the local row.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>视频类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class VideoMessageSend extends ChatSendMessage implements Serializable {

    private VideoMessageAttach attach;

    public VideoMessageSend(VideoMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * A null obj leaves every field at its default. A null attach string leaves attach null, so no
     * attach key is sent.
     */
    public VideoMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), VideoMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
            isNotUploadAttach=obj.isNotUploadAttach();
        }
    }

    public void setAttach(VideoMessageAttach attach) {
        this.attach = attach;
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.VIDEO;
    }

    /**
     * A video has no body fields of its own, so the body holds only the shared keys.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }


    @Override
    public AttachSendBase getAttach() {
        return attach;
    }

}

/*
 * Wraps a file message for sending. It holds a FileMessageAttach and reports the tag "files". The
 * body, list_id, packid and session fields come from ChatSendMessage.parse and
 * ChatSendBase.toJson.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *
 * <p/>文件类型消息数据透传bean。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 * <p/>内含消息数据实体附件。
 */
public class FileMessageSend extends ChatSendMessage implements Serializable {

    private FileMessageAttach attach;

    public FileMessageSend(FileMessageAttach attach) {
        this.attach = attach;
    }

    /**
     * Restores attach, type, list_id and packid from a stored row. A null obj or a null attach
     * string leaves the matching fields null. The no-upload flag stays false here.
     */
    public FileMessageSend(ReceivedMessage obj) {
        if (obj != null) {
            if (obj.getAttach() != null)
                attach = AttachSendBase.parse(obj.getAttach(), FileMessageAttach.class);
            message_type = obj.getType();
            list_id = obj.getList_id();
            packid = obj.getMessage_id();
        }
    }

    @Override
    protected String getSelfType() {
        return CommonMessageType.SEND_FILES;
    }

    /**
     * Files carry everything in the attach, so the body starts empty and gets only the shared
     * keys.
     */
    @Override
    protected JSONObject parseSelf() {
        return null;
    }


    @Override
    public FileMessageAttach getAttach() {
        return attach;
    }

    public void setAttach(FileMessageAttach attach) {
        this.attach = attach;
    }
}

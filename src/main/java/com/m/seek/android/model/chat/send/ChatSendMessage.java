/*
 * Shared base for chat messages sent by the user. Each subclass supplies a fixed tag in
 * getSelfType, extra body fields in parseSelf and an attachment in getAttach. parse merges these
 * with list_id and packid, and ChatSendBase.toJson adds the session fields. toReceivedMessage
 * turns the same object into a local row marked as sending. packid links the two, because it is
 * sent as packid and stored as the row's message_id.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p/>消息数据传输基类。
 */
public abstract class ChatSendMessage extends ChatSendBase implements Serializable {

    /**
     * Outer frame type that toJson writes to the "type" key. It defaults to send_message and is
     * separate from the per-subclass message_type tag.
     */
    protected String MESSAGE_TYPE = SEND_MESSAGE;
    protected boolean isNotUploadAttach;
    protected int progress;

    @Override
    public String getType() {
        return MESSAGE_TYPE;
    }

    public void setType(String type) {
        this.MESSAGE_TYPE = type;
    }

    protected abstract String getSelfType();

    protected abstract JSONObject parseSelf();

    @Override
    protected JSONObject parse() {
        JSONObject jsonObject = parseSelf();
        if (jsonObject == null)
            jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type",getSelfType());
            jsonObject.put("list_id", list_id);
            jsonObject.put("packid", packid);
            if (getAttachJson() != null)
                jsonObject.put("attach", getAttachJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Serializes the subclass attachment, or returns null when there is none, as with
     * RetractMessageSend, so parse adds no attach key.
     */
    private JSONObject getAttachJson() {
        AttachSendBase attach = getAttach();
        if (attach != null) {
            return attach.toJson();

        }
        return null;
    }


    public abstract AttachSendBase getAttach();


//   创建时直接把其他数据填充java bean的.
    public ReceivedMessage toReceivedMessage() {
        ReceivedMessage receivedMessage = new ReceivedMessage();
        receivedMessage.setAttach(getAttach()!=null ? getAttach().toJson().toString() :null);
        receivedMessage.setMessage_id(getPackid());
        receivedMessage.setType(getSelfType());
        receivedMessage.setList_id(getList_id());
        receivedMessage.setStatus(MessageStatus.sending);
        receivedMessage.setPushTime(System.currentTimeMillis());
        receivedMessage.setUnRead(true);
        receivedMessage.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
        receivedMessage.setProgress(getProgress());
        receivedMessage.setNotUploadAttach(isNotUploadAttach());
        return receivedMessage;
    }




    protected String message_type;

    /**
     * Reports the subclass tag from getSelfType, not the message_type field set by setMessage_type
     * or the constructors.
     */
    public String getMessage_type() {
        return getSelfType();
    }


    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    protected String list_id;

    public String getPackid() {
        return packid;
    }

    public void setPackid(String packid) {
        this.packid = packid;
    }

    protected String packid;

    //    设置uuid。
    public void setPackidValue() {
        // Gives a fresh random UUID string (36 characters in 8-4-4-4-12 hex groups), replacing any
        // earlier id on each call.
        packid = UUID.randomUUID() + "";
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isNotUploadAttach() {
        return isNotUploadAttach;
    }

    public void setNotUploadAttach(boolean notUploadAttach) {
        isNotUploadAttach = notUploadAttach;
    }
}

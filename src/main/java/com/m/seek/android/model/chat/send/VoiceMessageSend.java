/*
 * Represents an outgoing voice chat message that holds a content string and an optional
 * VoiceMessageAttach, and can be rebuilt from a stored ReceivedMessage. The parent ChatSendMessage
 * asks it for its type through getSelfType, its own JSON body through parseSelf and its attachment
 * through getAttach, while toReceivedMessage puts the content back onto the parent's conversion.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息
 * 
 */
public class VoiceMessageSend extends ChatSendMessage implements Serializable {

	private String content;
	private VoiceMessageAttach attach;

	public VoiceMessageSend(String content) {
		this.content = content;
	}

	public VoiceMessageSend(String content, VoiceMessageAttach attach) {
		this.content = content;
		this.attach = attach;
	}

	/**
	 * With a null message every field keeps its default; the attach is parsed only when the stored
	 * message has one, and the stored message id becomes packid.
	 */
	public VoiceMessageSend(ReceivedMessage message) {
		if (message != null) {
			if (message.getAttach() != null) {
				this.attach = AttachSendBase.parse(message.getAttach(),
						VoiceMessageAttach.class);
			}
			this.content = message.getContent();
			this.message_type = message.getType();
			this.list_id = message.getList_id();
			this.packid = message.getMessage_id();
			this.isNotUploadAttach=message.isNotUploadAttach();
		}
	}

	@Override
	protected String getSelfType() {
		return CommonMessageType.VOICE;
	}

	@Override
	protected JSONObject parseSelf() {
		JSONObject object = new JSONObject();
		try {
			object.put("content", this.content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public AttachSendBase getAttach() {
		return this.attach;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAttach(VoiceMessageAttach attach) {
		this.attach = attach;
	}

	@Override
	public ReceivedMessage toReceivedMessage() {
		ReceivedMessage message = super.toReceivedMessage();
		message.setContent(this.content);
		return message;
	}

}

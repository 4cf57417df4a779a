package com.m.seek.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.database.chat.ReceivedMessage;

/**
 * Callback of one sent chat message. The send thread and the socket reader call the send*
 * methods; the on* hooks run on the main thread.
 */
public abstract class ChatCoreResponseHandler implements ResponseInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Object tag;

    /** The message has been stored locally and is on its way. */
    public void onStart(Object msg) {
    }

    /** The server acknowledged the message: the stored ReceivedMessage. */
    public abstract void onSuccess(Object msg);

    /** The message could not be sent: the stored ReceivedMessage. */
    public abstract void onFailure(Object msg);

    @Override
    public void sendStartMessage(final Object msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart(msg);
            }
        });
    }

    @Override
    public void sendCommitMessage() {
    }

    @Override
    public void sendFailureMessage(final Object e) {
        final Object msg = e instanceof ChatSendMessage ? storedCopy((ChatSendMessage) e) : e;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(msg);
            }
        });
    }

    @Override
    public void sendFinishMessage(Object msg) {
    }

    @Override
    public void sendSuccessMessage(final Object object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(object);
            }
        });
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /** The local record of a sent message (its message_id is the packid until the server answers). */
    private static ReceivedMessage storedCopy(ChatSendMessage message) {
        ReceivedMessage stored = ReceivedMessage.query(message.getList_id(),
                String.valueOf(SessionManager.getInstance().getUid()), message.getPackid());
        return stored != null ? stored : message.toReceivedMessage();
    }
}

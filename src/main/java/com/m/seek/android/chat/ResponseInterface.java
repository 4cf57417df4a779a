package com.m.seek.android.chat;

/**
 * 发送消息回调
 */
public interface ResponseInterface {
    /**
     * Gets the saved ReceivedMessage, or a retracted message without it being saved.
     */
    void sendStartMessage(Object msg);

    void sendCommitMessage();


    /**
     * 发送失败
     *
     * @param e
     */
    void sendFailureMessage(final Object e);

    /**
     * 发送完成
     */
    void sendFinishMessage(Object msg);


    /**
     * 发送成功
     *
     * @param object
     */
    void sendSuccessMessage(Object object);

    /**
     * 设置TAG
     *
     * @param tag
     */
    void setTag(Object tag);

    Object getTag();
}

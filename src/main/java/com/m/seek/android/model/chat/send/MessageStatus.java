/*
 * Integer status codes for a stored message; toReceivedMessage starts each outgoing row at sending
 * (0).
 */
package com.m.seek.android.model.chat.send;

public interface MessageStatus {
    /**
     * 消息进行中。
     */
    int sending = 0;

    /**
     * 消息成功。
     */
    int success = 1;
    /**
     * 消息失败。
     */
    int faild = 2;
}

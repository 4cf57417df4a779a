/*
 * Call action values, kept separate from the voice_call message_type tag in CommonMessageType.
 */
package com.m.seek.android.model.chat.send;

/**
 *拨号消息
 */
public interface VoiceCallType {

    String CALL_REQUEST = "voice_call_request";//拨打电话请求
    String CALL_HANG_UP = "voice_call_hang_up";//挂断电话


}

/*
 * Ties live modes to the call-type codes of the NIM SDK's AVChatType, with -1 meaning not online.
 */
package com.m.seek.android.video_live.entertainment.constant;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public enum LiveType {
    NOT_ONLINE(-1),

    VIDEO_TYPE(AVChatType.VIDEO.getValue()),

    AUDIO_TYPE(AVChatType.AUDIO.getValue());

    private int value = 0;

    LiveType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the first constant in declaration order whose value matches, and NOT_ONLINE when
     * none does, so an unknown code reads as offline.
     */
    public static LiveType typeOfValue(int value) {
        for (LiveType type : LiveType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return LiveType.NOT_ONLINE;
    }
}

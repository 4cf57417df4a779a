/*
 * Maps integer codes 0 to 2 to the kinds of mic-link request.
 */
package com.m.seek.android.video_live.entertainment.constant;

public enum MicApplyEnum {
    VIDEO_VIDEO(0),

    VIDEO_AUDIO(1),

    AUDIO(2);

    private int value = 0;

    MicApplyEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unmatched code falls back to VIDEO_VIDEO, so 9 is treated the same as 0.
     */
    public static MicApplyEnum typeOfValue(int value) {
        for (MicApplyEnum type : MicApplyEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MicApplyEnum.VIDEO_VIDEO;
    }
}

/*
 * Lists the stages of a mic link with codes 0 to 4, letting a received number be turned back into
 * a stage.
 */
package com.m.seek.android.video_live.entertainment.constant;

public enum MicStateEnum {
    NONE(0),                    // 无状态

    WAITING(1),              // 等待状态

    CONNECTING(2),           // 连接中

    CONNECTED(3),              // 已连接

    LEAVING(4);              // 离开中

    private int value = 0;

    MicStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code outside 0 to 4, such as 7 or -1, becomes NONE, the same as having no state.
     */
    public static MicStateEnum typeOfValue(int value) {
        for (MicStateEnum type : MicStateEnum.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MicStateEnum.NONE;
    }
}

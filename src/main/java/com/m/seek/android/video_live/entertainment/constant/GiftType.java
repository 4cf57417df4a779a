/*
 * Maps integer codes to gift kinds.
 */
package com.m.seek.android.video_live.entertainment.constant;

public enum GiftType {
    UNKNOWN(-1), ROSE(0), TREE(1), STAR(2), HEART(3), HORSE(4), CAKE(5);
    private int value = 0;

    GiftType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the values in declaration order and falls back to UNKNOWN (-1) for an unmatched code;
     * for example, 7 gives UNKNOWN.
     */
    public static GiftType typeOfValue(int value) {
        for (GiftType type : GiftType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return GiftType.UNKNOWN;
    }
}

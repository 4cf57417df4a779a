/*
 * Four named network-condition levels with no attached values.
 */
package com.m.seek.android.video_live.entertainment.constant;

public enum NetStateType {
    SMOOTH,
    COMMON,
    POOR,
    BAD;
}

package com.m.seek.android.utils;

/**
 * Guards buttons against a second tap that follows the first within half a second (a clock set
 * back since the last tap doesn't make the next one a second tap).
 */
public class ButtonUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now >= lastClickTime && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}

package com.m.seek.android.utils;

/** Guards buttons against a second tap that follows the first within half a second. */
public class ButtonUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}

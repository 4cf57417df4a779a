package com.m.seek.android.video_live.base.util;

/** Blank checks: blank = null, empty or only whitespace. */
public class StringUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}

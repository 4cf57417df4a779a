package com.quadavio.library.util;

import android.util.Log;

import com.quadavio.library.AppConfig;

/**
 * Debug logging that is written only in debug mode (LibraryConfig.setDebugMode). The
 * one-argument forms log under the app name.
 */
public class LogUtils {

    private LogUtils() {
    }

    private static String defaultTag() {
        String name = AppConfig.getAppName();
        return name == null ? "LogUtils" : name;
    }

    public static void log(Object msg) {
        log(defaultTag(), msg);
    }

    public static void log(String tag, Object msg) {
        if (AppConfig.isDebugMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        log(tag, msg);
    }

    public static void print(Object msg) {
        log(msg);
    }

    public static void info(Object msg) {
        if (AppConfig.isDebugMode()) {
            Log.i(defaultTag(), String.valueOf(msg));
        }
    }
}

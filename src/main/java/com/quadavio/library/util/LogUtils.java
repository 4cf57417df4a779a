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

    public static void log(String msg) {
        log(defaultTag(), msg);
    }

    public static void log(String tag, String msg) {
        if (AppConfig.isDebugMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        if (AppConfig.isDebugMode()) {
            Log.i(defaultTag(), String.valueOf(msg));
        }
    }
}

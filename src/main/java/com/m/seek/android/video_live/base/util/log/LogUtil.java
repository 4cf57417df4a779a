package com.m.seek.android.video_live.base.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, once init has named a directory, appends the same lines to a file per day
 * there. Messages below the level given to init are dropped.
 */
public class LogUtil {

    private static String logDir;
    private static int level = Log.VERBOSE;

    public static void init(String logPath, int minLevel) {
        logDir = logPath;
        level = minLevel;
        if (logDir != null) {
            new File(logDir).mkdirs();
        }
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, "I", tag, msg);
    }

    private static synchronized void write(int priority, String letter, String tag, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, msg);
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(logDir, day + ".log"), true))) {
            out.println(time + " " + letter + "/" + tag + ": " + msg);
        } catch (IOException e) {
            Log.w("LogUtil", "cannot write log file", e);
        }
    }
}

package com.m.seek.android.video_live.base.util.crash;

import android.content.Context;
import android.util.Log;

import com.m.seek.android.video_live.im.util.storage.StorageType;
import com.m.seek.android.video_live.im.util.storage.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crash.log in the log directory (the app's
 * cache directory before storage is set up), then passes the exception on to the handler that
 * was installed before.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static AppCrashHandler instance;

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private AppCrashHandler(Context context) {
        this.context = context.getApplicationContext();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized AppCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AppCrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String dir = StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
        File file = new File(dir != null ? dir : context.getCacheDir().getAbsolutePath(), "crash.log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println("--- " + new java.util.Date() + " thread " + thread.getName());
            throwable.printStackTrace(out);
        } catch (IOException e) {
            Log.w("AppCrashHandler", "cannot write crash log", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}

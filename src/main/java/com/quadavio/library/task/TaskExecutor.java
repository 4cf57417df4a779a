package com.quadavio.library.task;

import android.os.Handler;
import android.os.Looper;

import com.quadavio.library.AppConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of background threads ({@link #execute}) or on the main thread (the
 * static post/run methods).
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;
    private static Handler fallbackHandler;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    private static synchronized Handler mainHandler() {
        Handler handler = AppConfig.getMainHandler();
        if (handler != null) {
            return handler;
        }
        if (fallbackHandler == null) {
            fallbackHandler = new Handler(Looper.getMainLooper());
        }
        return fallbackHandler;
    }

    /** Queues the task on the main thread, even when called from it. */
    public static void post(Runnable task) {
        mainHandler().post(task);
    }

    public static void postToMainThread(Runnable task) {
        post(task);
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        mainHandler().postDelayed(task, delayMillis);
    }

    /** Runs the task at once when already on the main thread, else queues it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMainThread(task);
    }
}

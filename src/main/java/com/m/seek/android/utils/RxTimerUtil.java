package com.m.seek.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One pending delayed action on the main thread, such as the chat socket's login timeout:
 * timer() schedules it (replacing any pending one), cancel() drops it.
 */
public class RxTimerUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable pending;

    public static synchronized void timer(long milliseconds, Runnable action) {
        cancel();
        pending = action;
        HANDLER.postDelayed(action, milliseconds);
    }

    public static synchronized void cancel() {
        if (pending != null) {
            HANDLER.removeCallbacks(pending);
            pending = null;
        }
    }
}

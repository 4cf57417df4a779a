/*
 * Collects settings in private statics through its setters and copies them into AppConfig's fields
 * when init runs, so the setters must come first: a value set after init stays here until init is
 * called again. init also registers AppManager for activity lifecycle callbacks when the stored
 * context is an Application.
 */
package com.quadavio.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.quadavio.library.manager.AppManager;

/**
 * Settings the app hands to the library once at start-up. {@link #init()} publishes them through
 * {@link AppConfig} and starts tracking the app's activities.
 */
public class LibraryConfig {

    private static Context context;
    private static Handler handler;
    private static String appName;
    private static boolean debugMode;
    /**
     * -1 stands for none set, the same default AppConfig uses.
     */
    private static int loadingImage = -1;
    private static int errorImage = -1;
    private static int loadingAvatar = -1;
    private static int errorAvatar = -1;

    public static void setContext(Context context) {
        // Keeps the application context when there is one, so an Activity passed in is not held
        // statically; a null context throws NullPointerException here.
        LibraryConfig.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static void setHandler(Handler handler) {
        LibraryConfig.handler = handler;
    }

    public static void setAppName(String appName) {
        LibraryConfig.appName = appName;
    }

    public static void setDebugMode(boolean debugMode) {
        LibraryConfig.debugMode = debugMode;
    }

    public static void setLoadingImage(int resId) {
        loadingImage = resId;
    }

    public static void setErrorImage(int resId) {
        errorImage = resId;
    }

    public static void setLoadingAvatar(int resId) {
        loadingAvatar = resId;
    }

    public static void setErrorAvatar(int resId) {
        errorAvatar = resId;
    }

    public static void init() {
        AppConfig.context = context;
        AppConfig.mainHandler = handler;
        AppConfig.appName = appName;
        AppConfig.debugMode = debugMode;
        AppConfig.placeholder = loadingImage;
        AppConfig.error = errorImage;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(AppManager.getInstance());
        }
    }
}

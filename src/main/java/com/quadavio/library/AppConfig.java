/*
 * Static settings the library reads; LibraryConfig.init fills the package-private fields, so
 * before it runs the getters return null, false or -1.
 */
package com.quadavio.library;

import android.content.Context;
import android.os.Handler;

/**
 * The library's view of the settings made through {@link LibraryConfig}. A resource id of -1
 * means "none set".
 */
public class AppConfig {

    static Context context;
    static Handler mainHandler;
    static String appName;
    static boolean debugMode;
    static int placeholder = -1;
    static int error = -1;

    public static Context getContext() {
        return context;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getAppName() {
        return appName;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * getDefaultPlaceholder and getPlaceholderResource read the same field, as do getDefaultError
     * and getErrorResource, so each pair always agrees.
     */
    public static int getDefaultPlaceholder() {
        return placeholder;
    }

    public static int getDefaultError() {
        return error;
    }

    public static int getPlaceholderResource() {
        return placeholder;
    }

    public static int getErrorResource() {
        return error;
    }
}

package com.m.seek.android.video;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.m.seek.android.MyApplication;

/**
 * The user's settings kept on the device (the app's default SharedPreferences): do-not-disturb
 * (off by default), automatic location when posting (on by default), the chosen automatic cache
 * clearing option (0 = none chosen) and stored strings.
 */
public class PreferenceUtils {

    private static final String MESSAGE_FREE = "message_free";
    private static final String AUTO_LOCATION = "auto_location";
    private static final String AUTO_CLEAR_CACHE_ID = "auto_clear_cache_id";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static boolean getMessagefree() {
        return prefs().getBoolean(MESSAGE_FREE, false);
    }

    public static void saveMessagefree(boolean messageFree) {
        prefs().edit().putBoolean(MESSAGE_FREE, messageFree).apply();
    }

    public static boolean getAutoLocation() {
        return prefs().getBoolean(AUTO_LOCATION, true);
    }

    public static void saveAutoLocation(boolean autoLocation) {
        prefs().edit().putBoolean(AUTO_LOCATION, autoLocation).apply();
    }

    public static int getAutoClearCacheId() {
        return prefs().getInt(AUTO_CLEAR_CACHE_ID, 0);
    }

    public static void saveAutoClearCacheId(int id) {
        prefs().edit().putInt(AUTO_CLEAR_CACHE_ID, id).apply();
    }
}

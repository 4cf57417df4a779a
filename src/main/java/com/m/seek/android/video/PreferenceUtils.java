package com.m.seek.android.video;

/**
 * The app's settings store (com.quadavio.library.util.PreferenceUtils, whose getString and other
 * readers it shares) with the user's settings on top: do-not-disturb (off by default), automatic
 * location when posting (on by default) and the chosen automatic cache clearing option (0 = none
 * chosen).
 */
public class PreferenceUtils extends com.quadavio.library.util.PreferenceUtils {

    private static final String MESSAGE_FREE = "message_free";
    private static final String AUTO_LOCATION = "auto_location";
    private static final String AUTO_CLEAR_CACHE_ID = "auto_clear_cache_id";

    private PreferenceUtils() {
    }

    public static boolean getMessagefree() {
        return getBoolean(MESSAGE_FREE, false);
    }

    public static void saveMessagefree(boolean messageFree) {
        putBoolean(MESSAGE_FREE, messageFree);
    }

    public static boolean getAutoLocation() {
        return getBoolean(AUTO_LOCATION, true);
    }

    public static void saveAutoLocation(boolean autoLocation) {
        putBoolean(AUTO_LOCATION, autoLocation);
    }

    public static int getAutoClearCacheId() {
        return getInt(AUTO_CLEAR_CACHE_ID, 0);
    }

    public static void saveAutoClearCacheId(int id) {
        putInt(AUTO_CLEAR_CACHE_ID, id);
    }
}

package com.quadavio.library.util;

import com.quadavio.library.AppConfig;

/** Text the app shows: from its string resources, or saved by the app under a key. */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppConfig.getContext().getString(resId);
    }

    /** The text saved under this key through {@link PreferenceUtils}, or "" when none is. */
    public static String getString(String key) {
        return PreferenceUtils.getString(key);
    }
}

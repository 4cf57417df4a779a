package com.quadavio.library.utils;

import com.quadavio.library.util.PreferenceUtils;

/** Another name for {@link PreferenceUtils}; every method comes from it. */
public class SPUtils extends PreferenceUtils {

    private SPUtils() {
    }
}

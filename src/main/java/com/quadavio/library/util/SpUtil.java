package com.quadavio.library.util;

/** Another name for {@link PreferenceUtils}; every method comes from it. */
public class SpUtil extends PreferenceUtils {

    private SpUtil() {
    }
}

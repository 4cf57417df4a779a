package com.quadavio.library.util;

/** Another name for {@link DensityUtils}; every method comes from it. */
public class DisplayUtils extends DensityUtils {

    private DisplayUtils() {
    }
}

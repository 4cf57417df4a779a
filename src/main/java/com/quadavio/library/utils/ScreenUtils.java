package com.quadavio.library.utils;

import com.quadavio.library.util.DensityUtils;

/** Another name for {@link DensityUtils}; every method comes from it. */
public class ScreenUtils extends DensityUtils {

    private ScreenUtils() {
    }
}

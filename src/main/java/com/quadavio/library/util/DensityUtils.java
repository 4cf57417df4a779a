package com.quadavio.library.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quadavio.library.AppConfig;

/** Sizes from the display: dp to pixels, and the screen's width and height in pixels. */
public class DensityUtils {

    protected DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        Resources resources = AppConfig.getContext() != null
                ? AppConfig.getContext().getResources() : Resources.getSystem();
        return resources.getDisplayMetrics();
    }

    /** dp to whole pixels, rounded to the nearest. */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}

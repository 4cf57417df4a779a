/*
 * Caches the display's size and density in static fields that init fills.
 */
package com.m.seek.android.video_live.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size, read once by init. */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Min and max keep width the short side in either orientation: 1920x1080 gives width 1080,
        // height 1920.
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = metrics.density;
    }
}

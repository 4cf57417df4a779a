package com.m.seek.android.utils;

import android.content.Context;
import android.view.View;

/** Keyboard and unit helpers of the feed screens (the same as UnitSociax's). */
public class SociaxUIUtils {

    public static void hideSoftKeyboard(Context context, View view) {
        UnitSociax.hideSoftKeyboard(context, view);
    }

    public static void showSoftKeyborad(Context context, View view) {
        UnitSociax.showSoftKeyborad(context, view);
    }

    public static int dip2px(Context context, float dp) {
        return UnitSociax.dip2px(context, dp);
    }
}

package com.m.seek.android.utils;

import android.app.Activity;

/** The transitions of opening (in) and leaving (exit) a screen. */
public class Anim {

    public static void in(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void exit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}

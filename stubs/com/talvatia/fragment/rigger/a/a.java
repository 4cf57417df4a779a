// Stand-in for the fragment-rigger library's logger (obfuscated name a.a): a, b, c, d log at
// info, warning, error and debug level through android.util.Log.
package com.talvatia.fragment.rigger.a;

import android.util.Log;

public class a {
    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

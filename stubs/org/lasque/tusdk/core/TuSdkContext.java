// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) resource helper: looks resources
// up in the application context given to TuSdk.init (by id or by name).
package org.lasque.tusdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * Keeps the application context given to init and resolves resources through it. Before init, id
 * lookups fall back to the system resources, and name lookups find nothing (0 or null).
 */
public class TuSdkContext {
    private static Context context;

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context context() {
        return context;
    }

    private static Resources resources() {
        return context != null ? context.getResources() : Resources.getSystem();
    }

    public static Drawable getDrawable(int resId) {
        return resId == 0 ? null : resources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return resId == 0 ? 0 : resources().getColor(resId);
    }

    public static int getColor(String name) {
        return getColor(identifier(name, "color"));
    }

    /** The string resource of that name formatted with args, or null when there is none. */
    public static String getString(String name, Object... args) {
        int id = identifier(name, "string");
        if (id == 0) {
            return null;
        }
        return args.length == 0 ? resources().getString(id) : resources().getString(id, args);
    }

    public static TuSdkSize getDisplaySize() {
        DisplayMetrics dm = resources().getDisplayMetrics();
        return new TuSdkSize(dm.widthPixels, dm.heightPixels);
    }

    public static TuSdkSize getScreenSize() {
        DisplayMetrics dm = resources().getDisplayMetrics();
        return new TuSdkSize(Math.min(dm.widthPixels, dm.heightPixels), Math.max(dm.widthPixels, dm.heightPixels));
    }

    public static int dip2px(float dp) {
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    private static int identifier(String name, String type) {
        return context == null ? 0 : resources().getIdentifier(name, type, context.getPackageName());
    }
}

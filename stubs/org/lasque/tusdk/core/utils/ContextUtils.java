// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) context helper.
package org.lasque.tusdk.core.utils;

import android.content.Context;

public class ContextUtils {
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}

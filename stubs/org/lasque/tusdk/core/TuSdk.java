// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) entry point: no SDK service or
// licence is reached; it keeps the application context and shows its messages as toasts.
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.Toast;

public class TuSdk {
    private static final MessageHub MESSAGE_HUB = new MessageHub();
    private static boolean debugLog;

    public static void enableDebugLog(boolean enable) {
        debugLog = enable;
    }

    public static void init(Context context, String appKey) {
        TuSdkContext.init(context);
    }

    public static MessageHub messageHub() {
        return MESSAGE_HUB;
    }

    /** Status and result messages, shown as toasts. */
    public static class MessageHub {
        private Toast current;

        public void setStatus(Context context, String message) {
            show(context, message, Toast.LENGTH_LONG);
        }

        public void showToast(Context context, String message) {
            show(context, message, Toast.LENGTH_SHORT);
        }

        public void showSuccess(Context context, String message) {
            show(context, message, Toast.LENGTH_SHORT);
        }

        public void showError(Context context, String message) {
            show(context, message, Toast.LENGTH_LONG);
        }

        public void dismissRightNow() {
            if (current != null) {
                current.cancel();
                current = null;
            }
        }

        private void show(Context context, String message, int duration) {
            dismissRightNow();
            current = Toast.makeText(context, message, duration);
            current.show();
        }
    }
}

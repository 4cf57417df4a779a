// Stand-in for the TuSDK camera/video SDK's (org.lasque.tusdk) view helper: alerts as AlertDialogs.
package org.lasque.tusdk.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TuSdkViewHelper {
    public interface AlertDelegate {
        void onAlertConfirm(AlertDialog dialog);
    }

    /** Shows title and message with a cancel button, and a confirm button when confirmText is set. */
    public static AlertDialog alert(final AlertDelegate delegate, Context context, String title, String message,
                                    String cancelText, String confirmText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, null);
        if (confirmText != null) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (delegate != null) {
                        delegate.onAlertConfirm((AlertDialog) dialog);
                    }
                }
            });
        }
        return builder.show();
    }
}

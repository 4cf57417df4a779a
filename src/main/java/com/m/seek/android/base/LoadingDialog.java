/*
 * Builds its layout in code: a title-less dialog holding a horizontal row with an indeterminate
 * spinner and a TextView, padded by 16 dp. setContent only changes the text, while showing and
 * hiding are left to Dialog's own show and dismiss.
 */
package com.m.seek.android.base;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog the bases offer their subclasses as mLoadingDialog: a spinner with a
 * line of text that setContent changes.
 */
public class LoadingDialog extends Dialog {

    private final TextView contentText;

    public LoadingDialog(Context context) {
        super(context);
        // Requesting the title feature has to come before setContentView, which is why it is the
        // first step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        contentText = new TextView(context);
        // Only left padding is set, to space the text away from the spinner.
        contentText.setPadding(padding, 0, 0, 0);
        layout.addView(contentText);
        setContentView(layout);
        // Touches outside the dialog do not close it, but the back key still can, since
        // setCancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }
}

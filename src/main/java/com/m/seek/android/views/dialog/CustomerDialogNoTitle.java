package com.m.seek.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * A dialog without a title that shows one message in the given layout (its TextView tv_message). A
 * weight above 0 sets the dialog's width as that share of the screen's width.
 */
public class CustomerDialogNoTitle extends Dialog {

    private final TextView messageView;

    public CustomerDialogNoTitle(Context context, int theme, int layout, String message) {
        this(context, theme, layout, 0f, message);
    }

    public CustomerDialogNoTitle(Context context, int theme, int layout, float weight, String message) {
        super(context, theme);
        setContentView(layout);
        messageView = (TextView) findViewById(R.id.tv_message);
        setContent(message);
        if (weight > 0 && getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * weight);
            getWindow().setAttributes(params);
        }
    }

    public void setContent(String message) {
        messageView.setText(message);
    }
}

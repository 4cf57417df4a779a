/*
 * Shows either a spinner or a success or failure mark, with a line of text, in one small dialog
 * whose views are built once in the constructor. All three public show methods go through the
 * private show, which picks which of the spinner and the icon are visible and sets the text. It
 * then calls Dialog.show only when the dialog is not already on screen, so going from loading to
 * success reuses the open dialog.
 */
package com.m.seek.android.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred box that shows a spinner with a text while work runs, then a success or
 * failure mark with a text. Each show call shows the dialog if it is not on screen.
 */
public class LoadingTipsDialog extends Dialog {
    private final ProgressBar mProgress;
    private final ImageView mIcon;
    private final TextView mText;

    public LoadingTipsDialog(Context context) {
        super(context);
        // Twenty density-independent pixels in device pixels: at density 3 this is 60 px of
        // padding on each side, halved to a 30 px corner radius.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(200, 0, 0, 0));
        background.setCornerRadius(padding / 2f);
        root.setBackground(background);
        mProgress = new ProgressBar(context);
        mIcon = new ImageView(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        root.addView(mProgress);
        root.addView(mIcon);
        root.addView(mText);
        setContentView(root);
    }

    public void showLoading(String text) {
        show(true, 0, text);
    }

    public void showSuccess(String text) {
        show(false, android.R.drawable.checkbox_on_background, text);
    }

    public void showFaild(String text) {
        show(false, android.R.drawable.ic_delete, text);
    }

    /**
     * An icon of 0 means no icon: the image view is hidden and keeps its old image. Loading passes
     * 0 and shows the spinner, while the other two states pass an icon and hide the spinner.
     */
    private void show(boolean loading, int icon, String text) {
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        mText.setText(text);
        if (!isShowing()) {
            show();
        }
    }
}

/*
 * Builds a message and two buttons in code, sets up the popup window and shows it at the bottom of
 * the parent's window inside the constructor, so making an instance is what opens it. Each button
 * first dismisses the popup and then calls the matching method on mListener, if one is set. A tap
 * before any listener is set only closes the popup.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A question with two buttons that slides up from the bottom of the parent's window as soon as it
 * is made. Either button closes it and then tells the listener which one was tapped.
 */
public class PopupWindowCommon extends PopupWindow {

    public interface OnPopupWindowClickListener {
        void firstButtonClick();

        void secondButtonClick();
    }

    /**
     * Null until setOnPopupWindowClickListener is called; both click handlers check for null
     * before calling it.
     */
    private OnPopupWindowClickListener mListener;

    public PopupWindowCommon(Context context, View parent, String message, String firstText, String secondText) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, padding);
        root.addView(messageView);
        Button first = new Button(context);
        first.setText(firstText);
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.firstButtonClick();
                }
            }
        });
        root.addView(first);
        Button second = new Button(context);
        second.setText(secondText);
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.secondButtonClick();
                }
            }
        });
        root.addView(second);
        setContentView(root);
        // Full width and as tall as its content. It is focusable and closes on an outside touch,
        // and the background drawable set below is what lets outside touches and Back dismiss it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform's input method animation slides the popup in from the bottom edge, which
        // matches the bottom gravity used when showing it.
        setAnimationStyle(android.R.style.Animation_InputMethod);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        mListener = listener;
    }
}

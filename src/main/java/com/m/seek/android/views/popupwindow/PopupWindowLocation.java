/*
 * Builds a three-row bottom menu in code: re-pick the location, remove it, or cancel. Each row
 * dismisses the popup before calling the listener, so the listener may open other UI without this
 * menu still on screen. Without setListener the first two rows only close the popup. show()
 * anchors to the parent view's window with BOTTOM gravity and zero offsets, so the menu spans the
 * foot of the screen.
 */
package com.m.seek.android.views.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * The choice shown for a post's location: pick another location, remove it, or cancel. It
 * slides up from the bottom of the parent view's window.
 */
public class PopupWindowLocation extends PopupWindow {

    public interface OnLocationClickListener {
        void onReLocationClick();

        void onDelLocationClick();
    }

    private final View mParent;
    private OnLocationClickListener mListener;

    public PopupWindowLocation(Activity activity, View parent) {
        super(activity);
        mParent = parent;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(row(activity.getString(R.string.views_location_relocate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, so a callback that opens another
                // screen or popup does not leave this one showing.
                dismiss();
                if (mListener != null) {
                    mListener.onReLocationClick();
                }
            }
        }));
        root.addView(row(activity.getString(R.string.views_location_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onDelLocationClick();
                }
            }
        }));
        root.addView(row(activity.getString(R.string.views_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // Full width and content height, so the menu is exactly as tall as its three rows.
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take the back key. Outside-touchable, together with a
        // background drawable, lets a tap outside the menu dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(OnLocationClickListener listener) {
        mListener = listener;
    }

    public void show() {
        showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    private TextView row(String text, View.OnClickListener listener) {
        TextView row = new TextView(mParent.getContext());
        // 14 dp converted to pixels and truncated; at density 3.0 this is 42 px.
        int padding = (int) (14 * mParent.getResources().getDisplayMetrics().density);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        return row;
    }
}

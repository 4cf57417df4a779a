/*
 * Collects items with addItem and builds its rows only in onCreate, which Dialog runs on the first
 * show. So items must be added before that first show. Each item row closes the sheet and then
 * reports to the listener. The cancel row, and a tap outside, only close it.
 */
package com.m.seek.android.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.common.DialogListViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet at the bottom of the screen: one row per added item and a cancel row. Tapping
 * an item closes the sheet and reports the item and its position.
 */
public class BottomDialog extends Dialog {

    /**
     * Receives the tapped item and its index in the order the items were added.
     */
    public interface OnBottomDialogItemOnClickListener {
        void onItemClick(DialogListViewItem item, int position);
    }

    /**
     * The row order follows the order of addItem calls; read once, in onCreate.
     */
    private final List<DialogListViewItem> mItems = new ArrayList<>();
    private OnBottomDialogItemOnClickListener mListener;

    public BottomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Items added after the dialog was first shown do not appear, because onCreate has already
     * built the rows.
     */
    public void addItem(DialogListViewItem item) {
        mItems.add(item);
    }

    public void setOnBottomDialogItemOnClickListener(OnBottomDialogItemOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Rows are built in code: one centered TextView per item, then a cancel row, in a white
     * vertical layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mItems.size(); i++) {
            final DialogListViewItem item = mItems.get(i);
            // A final copy of i is captured so each row's click handler reports its own index.
            final int position = i;
            TextView row = row(context, item.getText());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is closed before the listener runs; a null listener makes the tap
                    // just close it.
                    dismiss();
                    if (mListener != null) {
                        mListener.onItemClick(item, position);
                    }
                }
            });
            root.addView(row);
        }
        // The cancel row dismisses without calling the listener.
        TextView cancel = row(context, context.getString(R.string.views_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Tapping outside closes the sheet, also without a callback.
        setCanceledOnTouchOutside(true);
        // The window is placed at the bottom and stretched to full width; without this the theme's
        // default placement applies.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView row(Context context, String text) {
        // 14dp padding on every side, e.g. 42 px at density 3.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}

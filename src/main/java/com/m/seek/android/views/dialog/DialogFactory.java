package com.m.seek.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.m.seek.android.R;

import java.util.List;

/**
 * Builds the app's small dialogs.
 */
public class DialogFactory {

    /**
     * An action sheet: the actions as a list at the bottom of the screen, full width. A tap hands
     * the row to the listener (which dismisses the sheet when it is done); a tap outside cancels.
     * The sheet is built hidden; show() opens it.
     */
    public static Dialog createActionSheet(Context context, List<String> actions,
                                           AdapterView.OnItemClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, actions));
        list.setOnItemClickListener(listener);
        dialog.setContentView(list);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}

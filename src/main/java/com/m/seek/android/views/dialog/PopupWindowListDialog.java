/*
 * A builder that creates a list dialog from a list of strings and forwards item clicks to a
 * listener supplied by the caller. create() inflates the list layout, wires the touch and click
 * handlers, fills the list and shows the dialog at once. show() and both dimss methods work on the
 * dialog made by create(), so create() must be called first. Touching the frame or picking an item
 * dismisses the dialog and plays a zoom-out animation on the touched view.
 */
package com.m.seek.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.m.seek.android.R;
import com.quadavio.library.utils.ScreenUtils;

import java.util.List;

public class PopupWindowListDialog extends Dialog {
    /**
     * Static, so it is shared by every builder; Builder.show sets it to true.
     */
    public static boolean builderIsShow = false;

    public PopupWindowListDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private OnItemClickListener itemClickListener;
        private PopUpWindowAlertDialog dialog;


        public Builder(Context context) {
            this.context = context;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Returns the dialog already showing; tapping outside it cancels it.
         */
        public PopUpWindowAlertDialog create(List<String> actions) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new PopUpWindowAlertDialog(context, R.style.my_dialog);
            View layout = inflater.inflate(R.layout.dialog_popup_list, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.ll_popup);
            // Returning false leaves the touch unconsumed, so it still reaches other handlers
            // after the dismiss.
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dimss(v);
                    return false;
                }
            });
            ListView listView = (ListView) layout.findViewById(R.id.listView);
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The dialog is dismissed before the caller's listener runs; that listener
                    // must be set before any item is clicked.
                    dimss(view);
                    itemClickListener.onItemClick(adapterView, view, i, l);

                }
            });
            // Each string in actions becomes one row, in list order.
            listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_dialog_textview,
                    actions));

            dialog.setContentView(layout);
            dialog.show();

            return dialog;
        }

        /**
         * Does nothing while already showing; otherwise it shows the dialog, then stretches its
         * window to the full screen width and height.
         */
        public void show() {
            if (!dialog.isShowing()) {
                dialog.show();
                builderIsShow = true;
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ScreenUtils.getScreenWidth();
                params.height = ScreenUtils.getScreenHeight();
                window.setAttributes(params);
            }

        }

        public void dimss() {
            dialog.dismiss();
        }

        /**
         * Dismisses the dialog and plays the zoom-out animation on the given view.
         */
        public void dimss(View view) {
            dialog.dismiss();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.umeng_xp_zoom_out);
            view.startAnimation(animation);
        }
    }

    public PopupWindowListDialog(Context context, int theme) {
        super(context, theme);
    }
}

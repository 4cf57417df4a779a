/*
 * Builds a dialog's whole layout in code from whatever the Builder's setters stored. create()
 * stacks the title, message, input box and a right-aligned button row, then shows the dialog at
 * once and raises the static builderIsShow flag. The flag is shared by every dialog and is lowered
 * by the dismiss listener. The Builder keeps the dialog and the input box it made, so
 * getEditContent and the button handlers use them after create() returns.
 */
package com.m.seek.android.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog with an optional title, a message, an optional input box and up to two
 * buttons. The Builder's create() builds and shows it; a button calls its listener and then
 * closes the dialog.
 */
public class PopUpWindowAlertDialog extends Dialog {
    /**
     * True while a dialog built by a Builder is on screen.
     */
    public static boolean builderIsShow = false;

    /**
     * Set by create() so code holding only the dialog can reach its builder, for example to read
     * getEditContent.
     */
    public Builder mBuilder;

    public PopUpWindowAlertDialog(Context context) {
        super(context);
    }

    public PopUpWindowAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private int titleSize;
        private String message;
        private int messageSize;
        private String editText;
        private EditText editView;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private String rightColor;
        private PopUpWindowAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * textSize is in sp; 0 or a negative value keeps the TextView's default size, because
         * text() applies only sizes above 0.
         */
        public Builder setTitle(String title, int textSize) {
            this.title = title;
            this.titleSize = textSize;
            return this;
        }

        /**
         * Resource-id form; it passes size 0, so the default text size is kept.
         */
        public Builder setTitle(int title) {
            return setTitle(context.getString(title), 0);
        }

        /**
         * textSize follows the same rule as in setTitle: only values above 0 change the size.
         */
        public Builder setMessage(String message, int textSize) {
            this.message = message;
            this.messageSize = textSize;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message), 0);
        }

        /**
         * Adds an input box holding the given text; its content is read with getEditContent.
         */
        public Builder setEditText(String text) {
            this.editText = text;
            return this;
        }

        /**
         * Null when setEditText was never called or create() has not run yet. After that it
         * returns the box's current text, including the user's edits.
         */
        public String getEditContent() {
            return editView == null ? null : editView.getText().toString();
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Resource-id form of the String overload above.
         */
        public Builder setPositiveButton(int text, OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Resource-id form of the String overload above.
         */
        public Builder setNegativeButton(int text, OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /**
         * Text colour of the right-hand (positive) button, as "#AARRGGBB" or "#RRGGBB".
         */
        public Builder setRightColor(String color) {
            this.rightColor = color;
            return this;
        }

        /**
         * Each call builds a new dialog and stores it in the dialog field, which the button
         * handlers read when clicked. The order of addView calls fixes the order on screen: title,
         * message, input box, then buttons.
         */
        public PopUpWindowAlertDialog create() {
            dialog = new PopUpWindowAlertDialog(context);
            dialog.mBuilder = this;
            // dp() truncates, so at density 2.0 this is 32 px, and at 1.5 it is 24 px.
            int padding = dp(16);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            // TextUtils.isEmpty skips both null and "", so no empty title row is added.
            if (!TextUtils.isEmpty(title)) {
                root.addView(text(title, titleSize));
            }
            if (!TextUtils.isEmpty(message)) {
                root.addView(text(message, messageSize));
            }
            // Only null is checked here, so setEditText("") still adds an empty input box.
            if (editText != null) {
                editView = new EditText(context);
                editView.setText(editText);
                root.addView(editView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // END gravity packs the buttons against the right edge, so a lone button sits on the
            // right.
            buttons.setGravity(Gravity.END);
            // The negative button is added first, so the positive one ends up rightmost.
            if (negativeText != null) {
                buttons.addView(button(negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (positiveText != null) {
                Button positive = button(positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so create() would fail before the dialog is shown.
                if (rightColor != null) {
                    positive.setTextColor(Color.parseColor(rightColor));
                }
                buttons.addView(positive);
            }
            root.addView(buttons);
            dialog.setContentView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Runs on every dismissal, whether from a button, the back key or a touch outside.
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    builderIsShow = false;
                }
            });
            dialog.show();
            // Raised only after show(), so the flag is never true for a dialog that was never
            // displayed.
            builderIsShow = true;
            return dialog;
        }

        /**
         * Adds 12 dp of bottom padding to space the stacked text rows.
         */
        private TextView text(String value, int sizeSp) {
            TextView view = new TextView(context);
            view.setText(value);
            if (sizeSp > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            }
            view.setPadding(0, 0, 0, dp(12));
            return view;
        }

        /**
         * which is DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE, and it is passed unchanged
         * to the listener.
         */
        private Button button(String label, final OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(label);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // The dialog is dismissed even when no listener was set. Because this comes
                    // after the listener, the listener still runs while the dialog is showing.
                    dialog.dismiss();
                }
            });
            return button;
        }

        /**
         * Casting to int truncates: 12 dp at density 1.33 gives 15.96, which becomes 15 px.
         */
        private int dp(int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }
    }
}

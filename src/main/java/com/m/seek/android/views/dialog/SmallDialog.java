/*
 * A fixed-style small dialog built on CustomerDialogNoTitle, passing the message, and optionally a
 * weight, to its constructor.
 */
package com.m.seek.android.views.dialog;

import android.content.Context;

import com.m.seek.android.R;

public class SmallDialog extends CustomerDialogNoTitle {

    public SmallDialog(Context context, String message) {
        super(context, R.style.myDialog, R.layout.dailog_small, message);
    }
    public SmallDialog(Context context, String message,float weight) {
        super(context, R.style.myDialog, R.layout.dailog_small,weight, message);
    }
}

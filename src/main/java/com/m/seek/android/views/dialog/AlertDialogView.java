/*
 * A bottom-anchored AlertDialog that shows a layout inflated from a resource id, exposed through
 * getView() for callers to wire up. It cannot be cancelled by the user, so callers close it
 * themselves.
 */
package com.m.seek.android.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.m.seek.android.R;

public class AlertDialogView
        extends AlertDialog {


    private View mView;
    private int style, animStyle;

    public AlertDialogView(Context context, int rid) {
        // The single-argument form uses the alert_dialog style and leaves animStyle at 0, which
        // selects the default animation.
        super(context, R.style.alert_dialog);
        mView = LayoutInflater.from(context).inflate(rid, null);
    }

    public AlertDialogView(Context context, int rid, int style) {
        super(context, style);
        mView = LayoutInflater.from(context).inflate(rid, null);
    }

    public AlertDialogView(Context context, int rid, int style, int animStyle) {
        super(context, style);
        this.animStyle = animStyle;
        mView = LayoutInflater.from(context).inflate(rid, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView); //将布局设置给Dialog
        Window window = getWindow();
//		显示在底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(animStyle != 0 ? animStyle : R.style.mystyle);

        // Back presses no longer dismiss the dialog; only code can close it.
        this.setCancelable(false);
    }

    public View getView() {
        return mView;
    }


}

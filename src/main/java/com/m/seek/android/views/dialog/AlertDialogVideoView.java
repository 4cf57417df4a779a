/*
 * A bottom-anchored AlertDialog whose content is a layout inflated in the constructor from a
 * resource id. getView() exposes that view so callers can find and wire its children. onCreate
 * applies gravity, animation and width before and after super.onCreate.
 */
package com.m.seek.android.views.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.m.seek.android.R;

public class AlertDialogVideoView
        extends AlertDialog {

    private View mView;
    private Context mContext;
    private int style, animStyle;

    public AlertDialogVideoView(Context context, int rid) {
        // With no style argument the transparent frame style is used and animStyle stays 0, so the
        // default animation applies.
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(rid, null);
    }

    public AlertDialogVideoView(Context context, int rid, int style) {
        super(context, style);
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(rid, null);
    }

    public AlertDialogVideoView(Context context, int rid, int style, int animStyle) {
        super(context, style);
        this.mContext = context;
        this.animStyle = animStyle;
        mView = LayoutInflater.from(mContext).inflate(rid, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
//		显示在底部
        window.setGravity(Gravity.BOTTOM);
        // The window animation is the style passed to the constructor, or this default style.
        window.setWindowAnimations(animStyle != 0 ? animStyle : R.style.mystyle);
        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(mView); //将布局设置给Dialog
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        // Width is the display width minus 180 pixels; a 1080-pixel-wide display gives a 900-pixel
        // dialog.
        p.width = m.getDefaultDisplay().getWidth() - 180;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(p);
    }

    public View getView() {
        return mView;
    }
}

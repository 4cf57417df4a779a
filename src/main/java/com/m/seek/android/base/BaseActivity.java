package com.m.seek.android.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.m.seek.android.MyApplication;
import com.m.seek.android.utils.ActivityStack;

import java.util.Locale;

/**
 * Template of the app's screens. onCreate puts the title bar (ttvTitle) above the layout of
 * getContentViewId(), then calls findViewByids(), init(savedInstanceState) and initListener() in
 * that order. Every screen is kept on the application's activity stack while it lives and shows
 * the locale the application applied at start.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BaseActivity mActivity;
    public ToolbarTitleView ttvTitle;
    protected LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        applyAppLocale();
        ActivityStack stack = MyApplication.getActivityStack();
        if (stack != null) {
            stack.push(this);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ttvTitle = new ToolbarTitleView(this);
        root.addView(ttvTitle);
        int layoutId = getContentViewId();
        if (layoutId != 0) {
            View content = getLayoutInflater().inflate(layoutId, root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
        if (isSteep() && Build.VERSION.SDK_INT >= 21 && ttvTitle.getBackground() instanceof ColorDrawable) {
            getWindow().setStatusBarColor(((ColorDrawable) ttvTitle.getBackground()).getColor());
        }
        mLoadingDialog = new LoadingDialog(this);

        findViewByids();
        init(savedInstanceState);
        initListener();
    }

    /** Whether the status bar takes the title bar's colour, so the two read as one ("steep" screens). */
    protected boolean isSteep() {
        return true;
    }

    /** Copies the application's locale (chosen at start from the language setting) to this screen. */
    private void applyAppLocale() {
        Locale appLocale = getApplicationContext().getResources().getConfiguration().locale;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (appLocale != null && !appLocale.equals(configuration.locale)) {
            configuration.locale = appLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Sets the text of the title bar's centre. */
    public void setMiddleTitle(String title) {
        ttvTitle.setTitle(title);
    }

    /** Makes the title bar's back icon act as the back key. */
    protected void setBackListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ActivityStack stack = MyApplication.getActivityStack();
        if (stack != null) {
            stack.remove(this);
        }
        super.onDestroy();
    }

    /** The layout shown below the title bar; 0 for none. */
    public abstract int getContentViewId();

    protected abstract void findViewByids();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract void initListener();
}

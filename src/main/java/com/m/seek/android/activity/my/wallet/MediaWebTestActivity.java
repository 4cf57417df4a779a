package com.m.seek.android.activity.my.wallet;

import android.app.Activity;
import android.os.Bundle;

import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.base.ToolbarTitleView;

/**
 * Base of the knowledge reader (MediaWebActivity): the in-app browser of BaseWebview with two
 * hooks. setupData runs in init and may set url (the page loaded once the screen is built);
 * setupContent runs in initListener to wire the title bar. activity and titleView name this
 * screen and its title bar for the subclass.
 */
public abstract class MediaWebTestActivity extends BaseWebview {

    protected Activity activity;
    protected ToolbarTitleView titleView;

    @Override
    protected void init(Bundle savedInstanceState) {
        activity = this;
        titleView = ttvTitle;
        setupData(savedInstanceState);
    }

    @Override
    protected void initListener() {
        setupContent();
    }

    /** Reads the extras; may change url before the page loads. */
    protected abstract void setupData(Bundle savedInstanceState);

    /** Wires the title bar and other views. */
    protected abstract void setupContent();
}

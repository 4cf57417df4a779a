package com.m.seek.android.activity.common;

import android.os.Bundle;
import android.view.View;

import com.m.seek.android.base.BaseWebview;

/**
 * The game page of the Discover tab (the "url" extra, which carries the session's tokens) in the
 * X5 web view of BaseWebview; back steps back through the page's history before it closes the
 * screen.
 */
public class GameWebView_tbs extends BaseWebview {

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

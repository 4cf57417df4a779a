/*
 * Adds a flag that switches off touch paging on a ViewPager. When mScrollable is false, both touch
 * hooks return false without calling the pager, so swipes neither get intercepted nor move pages;
 * setCurrentItem still works.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be switched off (setScrollable(false)); pages still change
 * through setCurrentItem.
 */
public class ViewPagerView extends ViewPager {
    private boolean mScrollable = true;

    public ViewPagerView(Context context) {
        super(context);
    }

    public ViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: with the flag false, the parent's handler is never called.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable && super.onTouchEvent(ev);
    }
}

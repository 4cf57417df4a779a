/*
 * Stacks an AutoScrollViewPager and a row of dots in a FrameLayout, with the dots over the bottom
 * centre. setAdapter gives the adapter to the pager, rebuilds one dot per page, marks dot 0 and
 * starts the auto scroll. After that, the pager's page change listener marks the dot of each newly
 * selected page. Tap listeners go straight to the pager.
 */
package com.m.seek.android.views.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner: pages that turn by themselves with a row of dots showing the current one.
 */
public class BannerView extends FrameLayout {
    private final AutoScrollViewPager mPager;
    private final LinearLayout mDots;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new AutoScrollViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        mDots.setPadding(padding, padding, padding, padding);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        mPager.setAdapter(adapter);
        mDots.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // Dots are made only for two or more pages. With one page or a null adapter, the row stays
        // empty and selectDot does nothing.
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            mDots.addView(dot, params);
        }
        selectDot(0);
        mPager.startAutoScroll();
    }

    public void setOnPageClickListener(AutoScrollViewPager.OnPageClickListener listener) {
        mPager.setOnPageClickListener(listener);
    }

    /**
     * Gives every dot a new oval background: white for the given position and translucent white
     * (alpha 120) for the rest. A position past the last dot leaves all of them dimmed.
     */
    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(120, 255, 255, 255));
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Converts dp to pixels by the screen density, dropping any fraction; at density 2.75, dp(6)
     * is 16 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

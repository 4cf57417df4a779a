/*
 * Turns a ViewPager's pages on a timer by posting mNextPage on the view. Each run moves to the
 * next item, wraps to 0 after the last one and reposts itself. startAutoScroll and stopAutoScroll
 * set mRunning and post or remove the runnable. Touch down cancels the pending turn, and up or
 * cancel posts it again while mRunning is set. An up close to the down point counts as a page tap.
 */
package com.m.seek.android.views.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A view pager that turns to the next page every few seconds (from the last back to the first),
 * pauses while touched, and reports a tap on a page.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    /**
     * Delay between page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    private OnPageClickListener mOnPageClickListener;
    private float mDownX;
    private float mDownY;
    private boolean mRunning;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With three pages, item 2 goes to (2 + 1) % 3 = 0. With a count of 0 or 1 the
                // page is not turned, but the timer keeps running.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public void startAutoScroll() {
        // Removing first leaves only one pending runnable, so repeated calls do not make the pages
        // turn faster.
        stopAutoScroll();
        mRunning = true;
        postDelayed(mNextPage, INTERVAL);
    }

    public void stopAutoScroll() {
        mRunning = false;
        removeCallbacks(mNextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                removeCallbacks(mNextPage);
                break;
            case MotionEvent.ACTION_UP:
                // A tap must stay within the touch slop on both axes; a move farther than that is
                // a swipe and reports nothing.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
                        && Math.abs(ev.getX() - mDownX) < slop && Math.abs(ev.getY() - mDownY) < slop) {
                    mOnPageClickListener.onPageClick(this, getCurrentItem());
                }
                // fall through: the timer starts again
            case MotionEvent.ACTION_CANCEL:
                if (mRunning) {
                    removeCallbacks(mNextPage);
                    postDelayed(mNextPage, INTERVAL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending turn is removed when the view leaves the window, but mRunning is left as it
        // is.
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}

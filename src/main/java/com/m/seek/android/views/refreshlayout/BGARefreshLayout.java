package com.m.seek.android.views.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Pull-to-refresh and load-more around its content child (a list, grid, recycler or scroll view).
 * Pulling the content down from its top past the header's height starts a refresh; reaching the
 * content's end, by scrolling or by dragging up, starts loading more. Both are reported to the
 * delegate, and the screen ends them with endRefreshing and endLoadingMore.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * @return false when there is nothing more to load; the footer is not shown then
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mViewHolder;
    private View mHeaderView;
    private View mFooterView;
    private int mHeaderHeight;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPulling;
    private float mDownY = -1;
    private final int mTouchSlop;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            // Only a content that has been scrolled away from its top and cannot scroll further.
            if (content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
                beginLoadingMore();
            }
        }
    };

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder refreshViewHolder) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mViewHolder = refreshViewHolder;
        mHeaderView = refreshViewHolder.getRefreshHeaderView();
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setHeaderVisibleHeight(0);
        mFooterView = refreshViewHolder.getLoadMoreFooterView();
        if (mFooterView != null) {
            addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * Shows the header and asks the delegate to refresh, unless a refresh or load is running.
     */
    public void beginRefreshing() {
        if (mRefreshing || mLoadingMore) {
            return;
        }
        mRefreshing = true;
        if (mViewHolder != null) {
            mViewHolder.changeToRefreshing();
            setHeaderVisibleHeight(mHeaderHeight);
        }
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        mRefreshing = false;
        mPulling = false;
        if (mViewHolder != null) {
            mViewHolder.changeToIdle();
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Asks the delegate for more rows when loading more is enabled and nothing is running. The
     * footer stays until endLoadingMore, or goes at once when the delegate has nothing to load.
     */
    public void beginLoadingMore() {
        if (mLoadingMore || mRefreshing || mDelegate == null || mFooterView == null) {
            return;
        }
        mLoadingMore = true;
        mFooterView.setVisibility(VISIBLE);
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endLoadingMore() {
        mLoadingMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * The first child that is neither the header nor the footer.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private boolean isContentAtTop() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean isContentAtBottom() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(1);
    }

    private void setHeaderVisibleHeight(int height) {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), height - mHeaderHeight,
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
        mHeaderView.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A drag up on content that is already at its end also asks for more, so a list
                // shorter than the screen can load its next page.
                if (mDownY != -1 && !mPulling && mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
                    beginLoadingMore();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (startsPull(ev)) {
            mPulling = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsPull(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && mViewHolder != null && !mRefreshing
                && !mLoadingMore && mDownY != -1 && ev.getY() - mDownY > mTouchSlop && isContentAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPulling && startsPull(ev)) {
            mPulling = true;
        }
        if (!mPulling) {
            // Keeps the gesture when the touch lands on the layout itself rather than a child.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mViewHolder != null
                    || super.onTouchEvent(ev);
        }
        int pulled = (int) ((ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulled >= mHeaderHeight) {
                    mViewHolder.changeToReleaseRefresh();
                } else {
                    mViewHolder.changeToIdle();
                }
                setHeaderVisibleHeight(Math.max(pulled, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                mDownY = -1;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= mHeaderHeight) {
                    beginRefreshing();
                } else {
                    endRefreshing();
                }
                return true;
            default:
                return true;
        }
    }
}

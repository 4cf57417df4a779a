/*
 * Builds the refresh header and the load-more footer in code, each once and then cached. Both use
 * the same row: a small spinner at child 0 and a label at child 1. The layout calls the three
 * changeTo methods to switch the header between idle, release and refreshing. These methods use
 * fields that only getRefreshHeaderView sets, so it must run first.
 */
package com.m.seek.android.views.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * The header shown while the list is pulled down or refreshing, and the footer shown while more
 * rows load. The footer exists only when loading more is enabled.
 */
public class BGANormalRefreshViewHolder {
    private final Context mContext;
    private final boolean mLoadingMoreEnabled;
    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private LinearLayout mFooterView;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public View getRefreshHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = newRow();
            // The child indices follow the order in newRow: the spinner is added first, then the
            // label.
            mHeaderProgress = (ProgressBar) mHeaderView.getChildAt(0);
            mHeaderText = (TextView) mHeaderView.getChildAt(1);
            // A new header starts in the idle state: spinner hidden, pull-down text shown.
            changeToIdle();
        }
        return mHeaderView;
    }

    public View getLoadMoreFooterView() {
        // A null footer tells the layout to add no footer, which also stops it from starting a
        // load-more.
        if (!mLoadingMoreEnabled) {
            return null;
        }
        if (mFooterView == null) {
            mFooterView = newRow();
            ((TextView) mFooterView.getChildAt(1)).setText(R.string.views_refresh_loading_more);
        }
        return mFooterView;
    }

    void changeToIdle() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.views_refresh_pull_down);
    }

    void changeToReleaseRefresh() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(R.string.views_refresh_release);
    }

    /**
     * Only this state shows the spinner; the other two hide it with GONE, so the label re-centres.
     */
    void changeToRefreshing() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(R.string.views_refresh_refreshing);
    }

    private LinearLayout newRow() {
        // 12 dp converted to pixels and truncated, used around the row and as the gap before the
        // label.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setPadding(padding, padding, padding, padding);
        ProgressBar progress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView text = new TextView(mContext);
        text.setPadding(padding, 0, 0, 0);
        row.addView(text);
        return row;
    }
}

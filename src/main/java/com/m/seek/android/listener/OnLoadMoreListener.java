/*
 * A RecyclerView scroll listener that calls onLoadMore when a downward scroll leaves the adapter's
 * last item visible. Subclasses supply onLoadMore.
 */
package com.m.seek.android.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled downwards shows its last item (lists with a
 * LinearLayoutManager).
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only downward scrolls count. RecyclerView passes dy 0 in the call it makes after a
        // layout, so a short list that fits on screen never fires from here.
        if (dy <= 0 || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // last is -1 when nothing is visible, so an empty list never fires. With 20 items it fires
        // once position 19 shows, and again on each later downward scroll event while that item
        // stays visible.
        if (last >= 0 && last == manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}

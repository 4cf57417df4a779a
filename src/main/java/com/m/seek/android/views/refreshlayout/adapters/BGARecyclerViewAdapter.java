/*
 * Serves a list of models to a RecyclerView from one item layout. Each holder creates its helper
 * once, when onCreateViewHolder inflates the view. onBindViewHolder passes that helper, the
 * position and the model to the subclass's fillData. The RecyclerView supplies the context used
 * for inflation and stays in a field. This class only reads the list, so callers that change mData
 * must notify the adapter themselves.
 */
package com.m.seek.android.views.refreshlayout.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter: every item inflates the one item layout, and subclasses bind an item in
 * fillData.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewAdapter.BGARecyclerViewHolder> {
    protected Context mContext;
    protected int mItemLayoutId;
    protected RecyclerView mRecyclerView;
    protected List<M> mData;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
        mData = new ArrayList<>();
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public int getItemCount() {
        // The null guard covers subclasses that assign the protected mData directly.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public BGARecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; inflating with
        // the parent still applies its layout params.
        return new BGARecyclerViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position) {
        // The position is the one at bind time and can be stale inside a click handler set in
        // fillData if rows move later.
        fillData(holder.getViewHolderHelper(), position, getItem(position));
    }

    public M getItem(int position) {
        return mData.get(position);
    }

    public List<M> getData() {
        return mData;
    }

    public static class BGARecyclerViewHolder extends RecyclerView.ViewHolder {
        private final BGAViewHolderHelper mViewHolderHelper;

        public BGARecyclerViewHolder(View itemView) {
            super(itemView);
            // The helper is made once per holder and reused on every rebind of the same view.
            mViewHolderHelper = new BGAViewHolderHelper(itemView);
        }

        public BGAViewHolderHelper getViewHolderHelper() {
            return mViewHolderHelper;
        }
    }
}

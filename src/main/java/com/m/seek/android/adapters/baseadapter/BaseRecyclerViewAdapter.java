package com.m.seek.android.adapters.baseadapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items whose changes do not notify by themselves; the
 * wrapping HeaderRecyclerViewAdapter changes the data through the *NoChanged methods and then
 * notifies with its header offset.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mData = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the items; null leaves none.
     */
    public void setDataNoChanged(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void addDataNoChanged(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void addDataNoChanged(List<T> data, int idx) {
        if (data != null) {
            mData.addAll(idx, data);
        }
    }

    public void addItemNoChanged(T item) {
        mData.add(item);
    }

    public void addItemNoChanged(int idx, T item) {
        mData.add(idx, item);
    }

    public void removeItemNoChanged(Object item) {
        mData.remove(item);
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setItem(int idx, T item) {
        mData.set(idx, item);
    }

    /**
     * The index of the item, or -1.
     */
    public int getItemForPosition(T item) {
        return mData.indexOf(item);
    }
}

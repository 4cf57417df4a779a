/*
 * Serves a list of models to an AdapterView from one item layout. getView inflates a row only when
 * the recycled view has no helper in its tag, and otherwise reuses the helper stored there. Either
 * way the row is handed to the subclass's fillData with its model. Every method that changes the
 * list calls notifyDataSetChanged so the view redraws.
 */
package com.m.seek.android.views.refreshlayout.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for AdapterViews: every row inflates the one item layout, and subclasses bind a
 * row in fillData.
 */
public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mData;

    public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mData = new ArrayList<>();
    }

    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    @Override
    public int getCount() {
        // The null check covers subclasses, which can assign the protected mData directly; setData
        // itself never stores null.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public M getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the List.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a row's id changes when rows are inserted or removed above
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGAViewHolderHelper helper;
        // A recycled view is reused only if its tag is a BGAViewHolderHelper; any other view, or
        // one with a different tag, gets a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof BGAViewHolderHelper)) {
            // attachToRoot is false, so the parent's layout params apply but the AdapterView adds
            // the row itself.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new BGAViewHolderHelper(convertView);
            convertView.setTag(helper);
        } else {
            helper = (BGAViewHolderHelper) convertView.getTag();
        }
        fillData(helper, position, getItem(position));
        return convertView;
    }

    public List<M> getData() {
        return mData;
    }

    /**
     * Replaces the rows; null leaves an empty list.
     */
    public void setData(List<M> data) {
        // The given list is stored as it is, not copied, so the caller's later changes show after
        // the next notifyDataSetChanged.
        mData = data == null ? new ArrayList<M>() : data;
        notifyDataSetChanged();
    }

    /**
     * Puts newer rows above the present ones.
     */
    public void addNewData(List<M> data) {
        if (data != null) {
            ensureData();
            // Inserting at index 0 keeps the batch's own order: [a, b] added to [c] gives [a, b,
            // c].
            mData.addAll(0, data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the next page.
     */
    public void addMoreData(List<M> data) {
        if (data != null) {
            ensureData();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * For M of Integer, a call with an int literal binds to this index overload rather than
     * removeItem(M), following Java overload resolution.
     */
    public void removeItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(M model) {
        // List.remove(Object) removes only the first element equal by equals and does nothing when
        // there is none; the view is refreshed either way.
        mData.remove(model);
        notifyDataSetChanged();
    }

    public void clear() {
        // The list is emptied in place and the same object is kept, so a reference taken from
        // getData sees the empty list.
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    private void ensureData() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }
}

/*
 * Wraps a BaseRecyclerViewAdapter so a RecyclerView shows fixed header views, then the inner
 * adapter's items, then fixed footer views. Each adapter position is split by the header count:
 * positions below it are headers, the next ones map to inner items shifted by that count, and the
 * rest are footers. Headers and footers get view types from their own base plus their list index,
 * which onCreateViewHolder decodes back to the stored view. Data methods change the inner adapter
 * and then refresh the wrapper.
 */
package com.m.seek.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m.seek.android.adapters.baseadapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持添加头部，底部的RecyclerView
 */

public class HeaderRecyclerViewAdapter<T> extends RecyclerView.Adapter<HeaderRecyclerViewAdapter.HeaderViewHolder> {

    /**
     * Pairs a header or footer view with the view type assigned when it was added.
     */
    private class FixedInfo{
        public View view;
        public int type;
    }
    private final int RECYCLER_HEADER_TYPE_BASE = 0xff11;
    private final int RECYCLER_FOOTER_TYPE_BASE = 0xff22;
    /**
     * Item id reported for header positions and whenever there is no inner adapter.
     */
    private final int RECYCLER_HEADER_FOOTER_ID = -1;


    private List<FixedInfo> mHeaders;
    private List<FixedInfo> mFooters;
    private BaseRecyclerViewAdapter<T> mAdapter = null;

    public void setAdapter(BaseRecyclerViewAdapter<T> mAdapter) {
        this.mAdapter = mAdapter;
    }

    public HeaderRecyclerViewAdapter(){
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
    }

    public HeaderRecyclerViewAdapter(BaseRecyclerViewAdapter<T> mAdapter) {
        mHeaders = new ArrayList<>();
        mFooters = new ArrayList<>();
        this.mAdapter = mAdapter;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HeaderViewHolder holder;
        // A header added second has type 0xff11 + 1, so this subtraction gives index 1 into
        // mHeaders.
        int headerIndex = viewType - RECYCLER_HEADER_TYPE_BASE;

        if(isHeaderView(viewType)){
            View view = mHeaders.get(headerIndex).view;
            holder = new HeaderViewHolder(view);
        }else if(isFooterView(viewType)){
            View view = mFooters.get(viewType - RECYCLER_FOOTER_TYPE_BASE).view;
            holder = new HeaderViewHolder(view);
        } else{
            // Holders created by the inner adapter must be HeaderViewHolder instances, otherwise
            // this cast fails.
            holder = (HeaderViewHolder) mAdapter.onCreateViewHolder(parent,viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // Header and footer views are never bound; only item positions are shifted and passed on.
        // With 2 headers and 5 items, position 3 binds inner item 1, and position 7 is a footer
        // and is skipped.
        int headerCount = getHeaderSize();
        if(mAdapter == null)
            return;
        int realCount = mAdapter.getItemCount();
        if(position >= headerCount ){
            position -= headerCount ;
            if(position >= 0 && position < realCount){
                mAdapter.onBindViewHolder(holder,position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (mAdapter != null)? mHeaders.size() + mAdapter.getItemCount() + mFooters.size() : mHeaders.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unlike getItemCount and onBindViewHolder, this has no fallback when the inner adapter is
        // missing.
        if(mAdapter == null) throw new IllegalStateException("must have a adapter");

        int headerCount = getHeaderSize();
        int realCount = mAdapter.getItemCount();
        if(position < headerCount){
            return mHeaders.get(position).type;
        }else if(position >= headerCount + realCount){
            return mFooters.get(position - headerCount - realCount).type;
        }else{
            return this.mAdapter.getItemViewType(position - headerCount);
        }
    }

    @Override
    public long getItemId(int position) {
        int headerCount = getHeaderSize();
        if(this.mAdapter != null && position >= headerCount){
            return this.mAdapter.getItemId(position - headerCount);
        }
        return RECYCLER_HEADER_FOOTER_ID;
    }

    public void addHeader(View header){
        FixedInfo info = new FixedInfo();
        info.view = header;
        // The type encodes the list index; addHeader itself does not notify the RecyclerView, so
        // adding after display needs a manual refresh.
        info.type = RECYCLER_HEADER_TYPE_BASE + mHeaders.size();
        mHeaders.add(info);
    }

    /**
     * An index past the end does not fill a gap: the view is appended with the next header type.
     */
    public void setHeader(int index, View header) {
        if(mHeaders != null && mHeaders.size() > index) {
            mHeaders.get(index).view = header;
        } else {
            addHeader(header);
        }
        notifyDataSetChanged();
    }

    public void removeHeader() {
        mHeaders.clear();
        notifyDataSetChanged();
    }

    public void addFooter(View footer){
        FixedInfo info = new FixedInfo();
        info.view = footer;
        // Same index-based typing as headers, counted from the footer base.
        info.type = RECYCLER_FOOTER_TYPE_BASE + mFooters.size();
        mFooters.add(info);
    }

    public int getHeaderSize(){
        return mHeaders.size();
    }

    public int getFooterSize(){
        return mFooters.size();
    }

    private boolean isHeaderView(int type){
        int headerIndex = type - RECYCLER_HEADER_TYPE_BASE;
        return headerIndex >= 0 && headerIndex < mHeaders.size();
    }

    private boolean isFooterView(int type){
        int footerIndex = type - RECYCLER_FOOTER_TYPE_BASE;
        return footerIndex >= 0 && footerIndex < mFooters.size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 设置数据，同时进行刷新
     *
     */
    public void setData(List<T> data) {
        // The wrapper's notifyDataSetChanged is what refreshes the list here, with headers and
        // footers included in the count.
        mAdapter.setDataNoChanged(data);
        this.notifyDataSetChanged();
    }
    /**
     * 添加数据，同时进行刷新
     *
     */
    public void addData(List<T> data) {
        mAdapter.addDataNoChanged(data);
        this.notifyDataSetChanged();
    }
    /**
     * 添加数据，同时进行刷新
     *
     */
    public void addData(List<T> data,int idx) {
        mAdapter.addDataNoChanged(data,idx);
        this.notifyDataSetChanged();
    }

    /**
     * 添加元素
     *
     */
    public void addItem(T item) {
        mAdapter.addItemNoChanged(item);
        this.notifyDataSetChanged();
    }
    /**
     * 添加元素
     *
     */
    public void addItem(int idx , T item) {
        mAdapter.addItemNoChanged(idx,item);
        this.notifyDataSetChanged();
    }
    /**
     * 卸载元素
     *
     * @param t
     */
    public void removeItem(Object t) {
        mAdapter.removeItemNoChanged(t);
        this.notifyDataSetChanged();
    }

    /**
     * 设置元素,更换后需要手动进行刷新
     *
     */
    public void setItem(int idx , T item) {
        mAdapter.setItem(idx,item);
    }
    /**
     * 获取元素的位置
     *
     * @param t
     */
    public int getItemForPosition(T t) {
        return mAdapter.getItemForPosition(t);
    }

    /**
     * 获取列表所有元素
     */
    public List<T> getData() {
        return mAdapter.getData();
    }

    /**
     * 获取数据集合大小
     *
     */
    public int getDataSize() {
        return mAdapter.getDataSize();
    }

    /**
     * 按下标获取对象
     *
     * @param position
     */
    public T getItem(int position) {
        // The position indexes the inner data, not the adapter, so callers holding an adapter
        // position must subtract getHeaderSize first.
        return mAdapter.getItem(position);
    }

}

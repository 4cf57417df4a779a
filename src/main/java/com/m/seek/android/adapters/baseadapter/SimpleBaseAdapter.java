/*
 * getView asks the subclass for the position's layout, inflates and tags a new row when the
 * recycled one cannot be reused, and hands the row's holder to getItemView, whose returned view
 * becomes the row. The list is kept by reference, so addAll and clearData also change the caller's
 * list before redrawing.
 */
package com.m.seek.android.adapters.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.m.seek.android.R;
import com.m.seek.android.utils.MyUtils;

import java.util.List;

/**
 * List adapter over a list of rows. A subclass names each row's layout in getItemResource and
 * binds it in getItemView through the row's view holder; a recycled row is reused only when it
 * was inflated from the same layout.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> listData;

    public SimpleBaseAdapter(Context context, List<T> data) {
        mContext = context;
        listData = data;
    }

    public abstract int getItemResource(int position);

    public abstract View getItemView(int position, View convertView, MyUtils.ViewHolder holder);

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getItemResource(position);
        MyUtils.ViewHolder holder;
        // A new row is inflated when there is no view, when the view's tag is not a holder, or
        // when its layout tag differs. For example, a row inflated from layout A and offered to a
        // position that needs layout B is not reused.
        if (convertView == null || !(convertView.getTag() instanceof MyUtils.ViewHolder)
                || !Integer.valueOf(layout).equals(convertView.getTag(R.id.views_item_layout))) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
            holder = new MyUtils.ViewHolder(convertView);
            convertView.setTag(holder);
            // This keyed tag records the layout for the check above. Android requires the key to
            // be a resource id.
            convertView.setTag(R.id.views_item_layout, layout);
        } else {
            holder = (MyUtils.ViewHolder) convertView.getTag();
        }
        // The subclass binds the row and returns the view that the list shows.
        return getItemView(position, convertView, holder);
    }

    public List<T> getData() {
        return listData;
    }

    public void addAll(List<T> data) {
        if (data != null) {
            listData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        listData.clear();
        notifyDataSetChanged();
    }
}

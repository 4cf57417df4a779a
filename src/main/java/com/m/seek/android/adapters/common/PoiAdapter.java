/*
 * Builds each row in code on first use as two stacked text views. Recycled rows are rebound by
 * child index: child 0 gets the place's title and child 1 its snippet.
 */
package com.m.seek.android.adapters.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Places near the picked point: each row shows the place's name and its address.
 */
public class PoiAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PoiItem> mItems;

    public PoiAdapter(Context context, List<PoiItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast to LinearLayout because the list only recycles rows that this
        // adapter built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 12 dp of padding; at density 2 this is 24 px.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(mContext));
            TextView address = new TextView(mContext);
            address.setTextColor(0xff999999);
            row.addView(address);
        }
        // The child order was fixed when the row was built: 0 is the name, and 1 is the grey
        // address line.
        PoiItem item = mItems.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        ((TextView) row.getChildAt(1)).setText(item.getSnippet());
        return row;
    }
}

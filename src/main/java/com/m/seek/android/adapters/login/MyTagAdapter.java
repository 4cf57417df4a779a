package com.m.seek.android.adapters.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.user.TagChild;

import java.util.List;

/**
 * The user's chosen tags as chips, over the screen's own list; a tap on a chip reaches the
 * grid's item-click listener, where the screen removes the tag.
 */
public class MyTagAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<TagChild> mTags;

    public MyTagAdapter(Context context, List<TagChild> tags) {
        mContext = context;
        mTags = tags;
    }

    @Override
    public int getCount() {
        return mTags == null ? 0 : mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.tv_tag_cloud);
        TagChild tag = mTags.get(position);
        title.setText(tag == null ? null : tag.getName());
        // The chip shows as chosen; clicks are left to the grid.
        title.setSelected(true);
        title.setClickable(false);
        return convertView;
    }
}

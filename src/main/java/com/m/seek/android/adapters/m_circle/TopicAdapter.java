/*
 * Backs a list view with TopicBean rows, each row showing the topic name in the tv_name view of
 * adapter_topic_list_item. The constructor and refresh both turn a null list into an empty one, so
 * getCount and getView never meet null. When the list offers a recycled row, that row is reused
 * instead of being inflated again.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.mcircle.TopicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic search results, one topic name a row; refresh shows a new result list.
 */
public class TopicAdapter extends BaseAdapter {
    private final Context mContext;
    private List<TopicBean> mList;

    /**
     * @param list the first results; null starts empty
     */
    public TopicAdapter(Context context, List<TopicBean> list) {
        mContext = context;
        mList = list == null ? new ArrayList<TopicBean>() : list;
    }

    public void refresh(List<TopicBean> list) {
        // The caller's list is kept as given, not copied, so later changes to it should be
        // followed by another refresh or notifyDataSetChanged.
        mList = list == null ? new ArrayList<TopicBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the parent's layout
            // params without adding it; the list view adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_topic_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        TopicBean topic = mList.get(position);
        // A null element shows an empty row instead of throwing.
        name.setText(topic == null ? "" : topic.getTopic_name());
        return convertView;
    }
}

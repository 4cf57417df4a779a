/*
 * Fills adapter_topic_list_item rows with the topic name of each RecentTopicBean, and getMaxId
 * reports the topic id of the last item.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.mcircle.RecentTopicBean;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;

/**
 * 微博话题
 */
public class RecommendTopicAdapter extends BGAAdapterViewAdapter<RecentTopicBean> {

    public RecommendTopicAdapter(Context context) {
        super(context, R.layout.adapter_topic_list_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, RecentTopicBean model) {
        TextView name = helper.getTextView(R.id.tv_name);
        RecentTopicBean recentTopicBean = getItem(position);
        // A null item leaves the recycled row's text as it was, while an empty name clears it so a
        // reused row does not keep the previous topic.
        if (recentTopicBean != null) {
            if (!TextUtils.isEmpty(recentTopicBean.getTopic_name())) {
                name.setText(recentTopicBean.getTopic_name());
            } else {
                name.setText("");
            }
        }
    }

    public int getMaxId() {
        // Returns 0 when the list is empty or its last item is null; otherwise the last item's
        // topic_id, for example 12 for a list whose ids are 3, 7 and 12.
        return getCount() != 0 && getItem(getCount() - 1) != null ? getItem(getCount() - 1).getTopic_id() : 0;
    }
}

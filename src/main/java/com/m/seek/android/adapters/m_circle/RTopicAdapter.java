/*
 * Shows recommended topics in a RecyclerView as single text items that open a topic screen when
 * tapped. A bean whose topic_id is "-1" acts as a link to the full topic list: its name is shown
 * unchanged and a tap starts TopicListActivity. Every other bean is shown wrapped in # marks, and
 * a tap starts TopicDetailActivity with the topic's id and name as extras. setData replaces the
 * list reference and redraws everything.
 */
package com.m.seek.android.adapters.m_circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.TopicDetailActivity;
import com.m.seek.android.activity.m_circle.TopicListActivity;
import com.m.seek.android.model.mcircle.RecommendTopicBean;
import com.m.seek.android.utils.Anim;

import java.util.List;

public class RTopicAdapter extends RecyclerView.Adapter<RTopicAdapter.ViewHolder> {
    private Context mContext;
    private List<RecommendTopicBean> list;

    public RTopicAdapter(Context mContext, List<RecommendTopicBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setData(List<RecommendTopicBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout params on the root of item_r_topic are dropped.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_r_topic, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // getTopic_id must be non-null here, because equals is called on it directly.
        final RecommendTopicBean topicBean = list.get(i);

        if (topicBean.getTopic_id().equals("-1")) {
            viewHolder.tv_topic.setText(topicBean.getTopic_name());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TopicListActivity.class);
                    mContext.startActivity(intent);
                    // The context is cast to Activity for the transition, so the adapter must be
                    // built with an Activity context.
                    Anim.in((Activity) mContext);
                }
            });
        } else {
            viewHolder.tv_topic.setText("#" + topicBean.getTopic_name() + "#");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    // The detail screen receives the topic under the keys topic_id and topic_name.
                    intent.putExtra("topic_id", topicBean.getTopic_id());
                    intent.putExtra("topic_name", topicBean.getTopic_name());
                    mContext.startActivity(intent);
                    Anim.in((Activity) mContext);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, since size is called without a check.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_topic;

        public ViewHolder(View view) {
            super(view);

            tv_topic = (TextView) view.findViewById(R.id.tv_topic);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}

/*
 * Lists topics in a RecyclerView, each row showing a rounded banner, the topic name in # marks,
 * its info text and a count formatted through the num_of_mcircle string. Rows without a banner URL
 * fall back to the bundled icon_topic drawable. Tapping a row opens TopicDetailActivity with the
 * topic's id and name, and the Activity cast for the transition means the adapter needs an
 * Activity context. setData replaces the list reference and redraws every row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.TopicDetailActivity;
import com.m.seek.android.model.mcircle.TopicListBean;
import com.m.seek.android.utils.Anim;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.ViewHolder> {
    private Context mContext;
    private List<TopicListBean> list;

    public TopicListAdapter(Context mContext, List<TopicListBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setData(List<TopicListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // A null parent means the root layout params of item_topic_list are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topic_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        final TopicListBean topicBean = list.get(i);

        // getBanner must be non-null; an empty string selects the local icon, and anything else is
        // loaded as an image address, both with a corner radius of 10.
        if (topicBean.getBanner().isEmpty()) {
            ImageLoader.loadResIdRounded(R.drawable.icon_topic, viewHolder.imBanner, 10);
        } else {
            ImageLoader.loadStringRounded(topicBean.getBanner(), viewHolder.imBanner, 10);
        }
        viewHolder.tvTitle.setText("#" + topicBean.getTopic_name() + "#");
        viewHolder.tvInfo.setText(topicBean.getInfo());
        // The resource string serves as a format pattern, with the topic's count as its only
        // argument.
        viewHolder.tvNum.setText(String.format(mContext.getString(R.string.num_of_mcircle), topicBean.getCount()));

        // A new listener is attached on every bind, so a recycled row always opens the topic it
        // currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("topic_id", topicBean.getTopic_id());
                intent.putExtra("topic_name", topicBean.getTopic_name());
                mContext.startActivity(intent);
                Anim.in((Activity) mContext);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list, since size is called without a check.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imBanner;
        private TextView tvTitle;
        private TextView tvNum;
        private TextView tvInfo;

        public ViewHolder(View view) {
            super(view);

            imBanner = (ImageView) view.findViewById(R.id.im_banner);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvInfo = (TextView) view.findViewById(R.id.tv_info);
            tvNum = (TextView) view.findViewById(R.id.tv_num);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}

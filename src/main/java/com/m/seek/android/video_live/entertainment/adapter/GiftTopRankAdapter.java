/*
 * Shows top-ranked users as a row of circular avatars built from a list of raw maps. The item's
 * position picks the decoration: the first three get a coloured ring background and a medal icon,
 * and every later one gets a plain ring with the medal hidden.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 圆圈用户
 */

public class GiftTopRankAdapter extends BaseAdapter {

    List<HashMap> tag_list = new ArrayList<HashMap>();
    Context context;

    public GiftTopRankAdapter(Context context, List<HashMap> tag_list){
        this.context = context;
        this.tag_list = tag_list;
    }

    public void setData(List<HashMap> tag_list) {
        this.tag_list = tag_list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return tag_list == null ? 0 : tag_list.size();
    }

    @Override
    public HashMap getItem(int i) {
        return tag_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i,  View view, ViewGroup group) {
        ItemHolder holder;
        if (view == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_top_rank, null);
            holder.im_online = (ImageView)view.findViewById(R.id.im_online);
            holder.fl_bg = (FrameLayout) view.findViewById(R.id.fl_bg);
            holder.im_top1 = (ImageView) view.findViewById(R.id.im_top1);

            // The holder is stored under a resource-id key, which leaves the view's plain tag
            // unused by this adapter.
            view.setTag(R.id.tag_viewholder, holder);
        } else
            holder = (ItemHolder) view.getTag(R.id.tag_viewholder);

        HashMap tag = getItem(i);

        // An entry with no avator value shows a placeholder icon in the circle instead.
        if ( tag.get("avator") != null) {
            ImageLoader.loadCircleStringDirect((String) tag.get("avator"), holder.im_online);
        } else {
            ImageLoader.loadCircleResId(R.drawable.icon_met_more, holder.im_online);
        }


        // The medal is made visible first because a recycled view may have had it hidden while
        // showing a later position.
        holder.im_top1.setVisibility(View.VISIBLE);
        if (i == 0) {
            holder.fl_bg.setBackgroundResource(R.drawable.shape_circle_top1_bg);
            holder.im_top1.setImageResource(R.drawable.icon_top1);
        } else   if (i == 1) {
            holder.fl_bg.setBackgroundResource(R.drawable.shape_circle_top2_bg);
            holder.im_top1.setImageResource(R.drawable.icon_top2);
        }else if (i == 2) {
            holder.fl_bg.setBackgroundResource(R.drawable.shape_circle_top3_bg);
            holder.im_top1.setImageResource(R.drawable.icon_top3);
        }else if (i == 5){
            holder.fl_bg.setBackgroundResource(R.drawable.shape_circle_top_bg);
            // INVISIBLE, unlike GONE, keeps the medal's space in the layout.
            holder.im_top1.setVisibility(View.INVISIBLE);
        }  else {
            holder.fl_bg.setBackgroundResource(R.drawable.shape_circle_top_bg);
            holder.im_top1.setVisibility(View.INVISIBLE);
        }

        return view;
    }
    class ItemHolder {
        public ImageView im_online;
        public FrameLayout fl_bg;
        public ImageView im_top1;
    }
}

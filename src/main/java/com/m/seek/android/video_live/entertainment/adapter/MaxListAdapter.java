/*
 * Lists users who have entered the live room, one text row per PersonComingBean. Each row's text
 * is the person's name followed by a fixed suffix.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.video_live.entertainment.model.PersonComingBean;

import java.util.ArrayList;
import java.util.List;

/**
 *进入直播间的用户列表
 */

public class MaxListAdapter extends BaseAdapter {

    List<PersonComingBean> tag_list = new ArrayList<PersonComingBean>();
    Context context;

    public MaxListAdapter(Context context, List<PersonComingBean> tag_list){
        this.context = context;
        this.tag_list = tag_list;
    }

    public void setData(List<PersonComingBean> tag_list) {
        this.tag_list = tag_list;
        // Replaces the list reference and redraws. Passing null empties the list, because getCount
        // then returns 0.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tag_list == null ? 0 : tag_list.size();
    }

    @Override
    public PersonComingBean getItem(int i) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_person_coming, null);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);

            // The holder is kept under a resource-id tag key and read back when the row is
            // recycled.
            view.setTag(R.id.tag_viewholder, holder);
        } else
            holder = (ItemHolder) view.getTag(R.id.tag_viewholder);

        PersonComingBean tag = getItem(i);

        // Only the name is read from the bean. The suffix is a fixed string, so every row uses the
        // same wording.
        holder.tv_content.setText(tag.getName()+" 进入了直播间");
        return view;
    }
    class ItemHolder {
        public TextView tv_content;
    }
}

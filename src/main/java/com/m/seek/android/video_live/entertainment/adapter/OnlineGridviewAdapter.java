/*
 * Fills a grid with circular avatars, one image per PersonComingBean. getView reuses cell views
 * through a holder stored under the R.id.tag_viewholder key. It also keeps the avatar string as
 * the image view's plain tag, so a recycled cell only reloads when its avatar changes. setData
 * swaps the list reference and refreshes the grid.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.m.seek.android.video_live.entertainment.model.PersonComingBean;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnlineGridviewAdapter extends BaseAdapter {
    List<PersonComingBean> tag_list = new ArrayList<>();
    Context context;

    public OnlineGridviewAdapter(Context context, List<PersonComingBean> tag_list) {
        this.context = context;
        this.tag_list = tag_list;
    }

    public void setData(List<PersonComingBean> tag_list) {
        this.tag_list = tag_list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) shows no cells.
        return tag_list == null ? 0 : tag_list.size();
    }

    @Override
    public PersonComingBean getItem(int position) {
        // Expects a position below getCount; any other position makes List.get throw.
        return tag_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the person.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_online_person_top, null);
            holder.im_online = (ImageView) convertView.findViewById(R.id.im_online);
            // The holder sits under a keyed tag, leaving the image view's plain tag free for the
            // avatar string.
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (ItemHolder) convertView.getTag(R.id.tag_viewholder);
        }
        PersonComingBean item = getItem(position);

        // Only reload the image when the avatar differs from the one already shown
        String tag = item.getAvatar();
        if (tag != null && !tag.equals(holder.im_online.getTag())) {
            ImageLoader.loadCircleStringDirect(  item.getAvatar(), holder.im_online);
            holder.im_online.setTag(tag);
        } else if (tag == null) {
            holder.im_online.setImageDrawable(null);
            holder.im_online.setTag(null);
        }
        return convertView;
    }

    class ItemHolder {
        public ImageView im_online;


    }
}

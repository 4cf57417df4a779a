/*
 * Fills a list of ChannelBean rows through SimpleBaseAdapter. Each row shows the channel's icon,
 * title and content count, plus a follow button whose label depends on is_follow. Taps on the
 * button go to ChannelViewInterface.postAddFollow. changeFollow marks the matching channel as not
 * followed and redraws the list.
 */
package com.m.seek.android.adapters.discover;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.SimpleBaseAdapter;
import com.m.seek.android.model.discover.ChannelBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;

public class ChannelListAdapter extends SimpleBaseAdapter<ChannelBean> {

    protected ChannelViewInterface listener;

    public ChannelListAdapter(Context context, ChannelViewInterface listener) {
        // Starts with an empty list; the base class keeps it as listData, which changeFollow
        // walks.
        super(context, new ArrayList<ChannelBean>());
        this.listener = listener;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.listitem_channel;
    }

    @Override
    public View getItemView(int position, View convertView, final MyUtils.ViewHolder holder) {
        ImageView iv_channel = (ImageView) holder.getView(R.id.img_channel_icon);
        TextView tv_name = (TextView) holder.getView(R.id.tv_channel_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_channel_des);
        TextView tv_follow = (TextView) holder.getView(R.id.channel_follow);
        // Made visible on every bind, so a reused row never stays hidden.
        tv_follow.setVisibility(View.VISIBLE);
        //更新频道信息

        final ChannelBean channel = getItem(position);
        ImageLoader.loadStringRounded(channel.getAvatar(),iv_channel, 3);
        tv_name.setText(channel.getTitle());

        // The add-follow style appears only when is_follow is non-empty and not "1"; for example,
        // "0" shows add follow, while "1" or an empty value shows followed.
        if (!StringUtils.isEmpty(channel.getIs_follow()) && !StringUtils.isEquals(channel.getIs_follow(), "1")) {
            tv_follow.setBackgroundResource(R.drawable.weibo_fav_bg);
            tv_follow.setText(R.string.fav_add_follow);
            tv_follow.setTextColor(mContext.getResources().getColor(R.color.fav_border));
        } else {
            tv_follow.setBackgroundResource(R.drawable.weibo_fav_bg);
            tv_follow.setText(R.string.fav_followed);
            tv_follow.setTextColor(Color.parseColor("#938E8E"));
        }

        // The channel's count is put into the channel_content_count format string.
        tv_content.setText(String.format(mContext.getResources().getString(R.string.channel_content_count), channel.getCount()));

        // The listener is attached again on each bind, so a reused convertView reports the channel
        // it currently shows.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.postAddFollow(v, channel);
                }
            }
        });

        return convertView;
    }

    public interface ChannelViewInterface {
        void postAddFollow(View v, ChannelBean channel);
    }

    public void changeFollow(ChannelBean channelBean) {
        // Matches on channel_category_id, changes only the first match to "0", refreshes and
        // returns; if no channel matches, nothing happens.
        for (ChannelBean channel : listData) {
            if (StringUtils.isEquals(channel.getChannel_category_id(), channelBean.getChannel_category_id())) {
                channel.setIs_follow("0");
                notifyDataSetChanged();
                return;
            }
        }
    }
}

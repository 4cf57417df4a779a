/*
 * Adapts a list of ChannelBean items into rows that show a rounded avatar, a title and a checked
 * or unchecked marker taken from each bean's is_follow flag. The adapter keeps the list reference
 * it is given, so the flag changes it makes land on the caller's beans and can be read back
 * through getData. Tapping a row flips that bean's flag between "0" and "1" and redraws.
 * setAllCheck sets every flag to "1" in one pass.
 */
package com.m.seek.android.adapters.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.discover.ChannelBean;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendChannelAdapter extends BaseAdapter {
    private Activity mContext;
    private List<ChannelBean> mData;

    /**
     * A null list is replaced by an empty one so the row-count and item lookups have a list to
     * read; otherwise the caller's list is held as is, not copied.
     */
    public RecommendChannelAdapter(Activity context, List<ChannelBean> data) {
        this.mContext = context;
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
    }

    /**
     * A null argument is ignored and the current rows stay; a non-null list replaces the held
     * reference and triggers a redraw.
     */
    public void setData(List<ChannelBean> data) {
        if (data != null) {
            this.mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets is_follow to "1" on every non-null element, since a null element fails the instanceof
     * test and is skipped.
     */
    public void setAllCheck() {
        for (int i = 0; mData != null && i < mData.size(); i++) {
            ChannelBean bean;
            if (mData.get(i) instanceof ChannelBean) {
                bean = mData.get(i);
                bean.setIs_follow("1");
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public ChannelBean getItem(int position) {
        // Positions at or past the end return null instead of throwing; for example, position 5 on
        // a 5-item list gives null.
        return mData != null && mData.size() > position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        // The holder is stored under a keyed tag, so the same row can also carry its bean under
        // tag_channel without the two overwriting each other.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (ItemViewHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_rcd_user, null);
            holder.tv_user_photo = (ImageView) convertView.findViewById(R.id.image_photo);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.unnames);
            holder.rl_rcd_item = (RelativeLayout) convertView.findViewById(R.id.rl_rcd_item);
            holder.iv_chonsed = (ImageView) convertView.findViewById(R.id.iv_chonsed);
            holder.iv_chonsed.setTag(false);

            convertView.setTag(R.id.tag_viewholder, holder);
        }
        // Re-tagged on every bind because a recycled row may still hold the bean of the position
        // it showed before.
        convertView.setTag(R.id.tag_channel, getItem(position));
        ImageLoader.loadRoundedString(getItem(position).getAvatar(), holder.tv_user_photo);
        holder.tv_user_name.setText(getItem(position).getTitle());

        // Only the exact value "0" shows the unchecked drawable; "1" or any other value shows the
        // checked one.
        if (StringUtils.isEqual(getItem(position).getIs_follow(), "0")) {
            holder.iv_chonsed.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.ic_unchonsed));
        } else {
            holder.iv_chonsed.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.ic_chonsed));
        }

        // A fresh listener is set on each bind so it captures the current position; for example,
        // "1" becomes "0" and anything that is not "0" also becomes "0".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItem(position)
                        .setIs_follow(StringUtils.isEqual(getItem(position).getIs_follow(), "0")?"1":"0");
                // The redraw re-runs getView, which is what swaps the marker drawable after the
                // flag changes.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public List<ChannelBean> getData() {
        return mData;
    }

    /**
     * Caches the row's child views once at inflate time so recycled rows skip the findViewById
     * lookups.
     */
    class ItemViewHolder {
        public ImageView tv_user_photo;
        public RelativeLayout rl_rcd_item;
        public LinearLayout ll_uname_adn;
        public TextView tv_user_name;
        public ImageView iv_chonsed;
    }
}

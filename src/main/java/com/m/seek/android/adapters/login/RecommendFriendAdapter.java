/*
 * Adapts a list of UserHomeInfoBean users into rows with a rounded avatar, a name and a check
 * marker taken from the nested follow status's following field. The adapter holds the caller's
 * list reference, so toggles made here change the caller's beans and are visible through getData.
 * Tapping a row flips following between "0" and "1" and redraws. setAllCheck sets following to "1"
 * on every user. Each row also carries its bean and position as keyed view tags for code that
 * inspects the views.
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
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendAdapter extends BaseAdapter {
    private Activity mContext;
    private List<UserHomeInfoBean> mData;

    /**
     * A null list becomes an empty one; any other list is kept by reference, not copied.
     */
    public RecommendFriendAdapter(Activity context, List<UserHomeInfoBean> data) {
        this.mContext = context;
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
    }

    /**
     * Null is ignored and the current list is kept; a non-null list replaces the reference and
     * refreshes the rows.
     */
    public void setData(List<UserHomeInfoBean> data) {
        if (data != null) {
            this.mData = data;
            notifyDataSetChanged();
        }
    }

    /**
     * For each non-null user, the nested status object is fetched, its following set to "1", and
     * the object stored back on the bean. A null element fails instanceof and is skipped.
     */
    public void setAllCheck() {
        for (int i = 0; mData != null && i < mData.size(); i++) {
            UserHomeInfoBean bean;
            NewUserInfoBean.FollowStatusBean status;
            if (mData.get(i) instanceof UserHomeInfoBean) {
                bean = mData.get(i);
                status = bean.getFollow_status();
                status.setFollowing("1");
                bean.setFollow_status(status);
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public UserHomeInfoBean getItem(int position) {
        // Returns null for any position at or beyond the list size instead of throwing.
        return mData != null && mData.size() > position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ItemViewHolder holder = null;
        // The holder lives under tag_viewholder so the other keyed tags set below can share the
        // same views.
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
        // The whole row carries the bean under tag_search_user, and the inner layout carries both
        // position and bean, so a click handler on either view can find the user it shows.
        convertView.setTag(R.id.tag_search_user, getItem(position));
        ImageLoader.loadRoundedStringSized(getItem(position).getAvatar(), holder.tv_user_photo, 10);
        holder.rl_rcd_item.setTag(R.id.tag_position, position);
        holder.rl_rcd_item.setTag(R.id.tag_follow, getItem(position));
        holder.tv_user_name.setText(getItem(position).getUname());

        // Only the value "0" shows the unchecked icon; every other value of following shows the
        // checked one.
        if (StringUtils.isEqual(getItem(position).getFollow_status().getFollowing(), "0")) {
            holder.iv_chonsed.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.icon_friend_check_false));
        } else {
            holder.iv_chonsed.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.icon_friend_check_true));
        }

        // A new listener is set on each bind so it captures the current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status object is read, flipped and set back on the bean. For example,
                // following "0" becomes "1", and "1" or any other value becomes "0".
                // notifyDataSetChanged then redraws the icon.
                UserHomeInfoBean bean = getItem(position);
                NewUserInfoBean.FollowStatusBean status = bean.getFollow_status();
                status.setFollowing(StringUtils.isEqual(status.getFollowing(), "0")?"1":"0");
                bean.setFollow_status(status);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public List<UserHomeInfoBean> getData() {
        return mData;
    }

    /**
     * Caches the row's child views so a recycled row reuses them without searching again.
     */
    class ItemViewHolder {
        public ImageView tv_user_photo;
        public RelativeLayout rl_rcd_item;
        public LinearLayout ll_uname_adn;
        public TextView tv_user_name;
        public ImageView iv_chonsed;
    }
}

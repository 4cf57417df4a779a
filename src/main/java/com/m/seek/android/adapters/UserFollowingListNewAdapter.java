/*
 * Fills rows of a followed-users list from SearchUserBean items; the BGA base adapter inflates
 * item_list_user and calls fillData for each row. Each row gets a rounded avatar, remark or name,
 * an intro with a fallback text, approval badges and a follow button styled by is_follow. Tapping
 * the button hands the bean and this adapter to FunctionChangeFollow.
 */
package com.m.seek.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.utils.helper.FunctionChangeFollow;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.GlideApp;
import com.quadavio.library.glide.RoundedCornerTransform;

/**
 * 关注列表
 */
public class UserFollowingListNewAdapter extends BGAAdapterViewAdapter<SearchUserBean> {

    /**
     * Used only to add approval badges to the name row.
     */
    private UnitSociax unit;

    public UserFollowingListNewAdapter(Context context) {
        super(context, R.layout.item_list_user);
        unit = new UnitSociax(context);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int i, final SearchUserBean model) {

        ImageView tv_user_photo = helper.getView(R.id.image_photo);
        TextView tv_user_name = helper.getView(R.id.unnames);
        TextView tv_user_content = helper.getView(R.id.uncontent);
        TextView mTvAdd = helper.getView(R.id.image_add);
        LinearLayout rl_uname_adn = helper.getView(R.id.ll_uname_adn);

        // Glide caches both source and result on disk, rounds corners with radius 6, and shows
        // default_user while loading and on failure.
        GlideApp
                .with(mContext)
                .load(model.getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new RoundedCornerTransform(mContext, 6))
                .placeholder(R.drawable.default_user)
                .error(R.drawable.default_user)
                .into(tv_user_photo);

        String remark = getItem(i).getRemark();
        // A non-empty remark wins over the user name.
        tv_user_name.setText(TextUtils.isEmpty(remark) ? getItem(i).getUname() : remark);

        String content = getItem(i).getIntro();
        // A null, empty or literal "null" intro is replaced with the empty_user_intro text.
        tv_user_content.setText(null == content || content.isEmpty() || content.equals("null") ? mContext.getString(R.string.empty_user_intro) : content);
        // Badges are added only when the approve list has entries; otherwise the container is
        // emptied so a recycled row drops the last user's badges.
        if (rl_uname_adn != null && getItem(i).getUserApprove() != null && getItem(i).getUserApprove().getApprove().size() > 0) {
            unit.addUserGroup(getItem(i).getUserApprove().getApprove(), rl_uname_adn);
        } else if (rl_uname_adn != null) {
            rl_uname_adn.removeAllViews();
        }

        // Only "0" gives the not-followed style; any other value, including null, is shown as
        // followed.
        if ("0".equals(model.getIs_follow())) {
            mTvAdd.setBackgroundResource(R.drawable.roundbackground_green_digg);
            mTvAdd.setText(R.string.fav_add_follow);
            mTvAdd.setTextColor(mContext.getResources().getColor(R.color.fav_border));
        } else {
            mTvAdd.setBackgroundResource(R.drawable.roundbackground_fav_true);
            mTvAdd.setText(R.string.fav_followed);
            mTvAdd.setTextColor(mContext.getResources().getColor(R.color.fav_text_true));
        }

        if (getItem(i).getUid() == SessionManager.getInstance().getUid()) {
            mTvAdd.setVisibility(View.GONE);
        } else {
            mTvAdd.setVisibility(View.GONE);
        }

        //关注
        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are turned off before the change starts, so repeat taps on this button
                // are ignored.
                view.setClickable(false);
                new FunctionChangeFollow(mContext, UserFollowingListNewAdapter.this, model).changeListFollow();

            }
        });
    }
}

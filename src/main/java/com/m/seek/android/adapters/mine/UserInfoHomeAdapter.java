/*
 * Binds one user's profile record into the profile home layout: follower and following counts,
 * location, intro, remark, certification text, medal icons and two rows of avatar tiles. fillData
 * reads every view from the holder, sets click listeners that open the follow lists, the remark
 * editor, the profile editor or another user's info screen, and then rebuilds the medal and avatar
 * rows. createUserList builds the avatar-plus-name tiles that fillData appends to those rows.
 * Comparing the item's uid with the session uid decides the header label, whether the remark row
 * shows and which screen a header tap opens.
 */
package com.m.seek.android.adapters.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.activity.user.ChangeUserInfoActivity;
import com.m.seek.android.activity.user.EditInfoActivity;
import com.m.seek.android.activity.user.FollowUserActivity;
import com.m.seek.android.activity.user.OtherUserBaseInfoActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.refreshlayout.adapters.BGARecyclerViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.CircleTransform;
import com.quadavio.library.glide.GlideApp;

import java.util.List;

import org.json.JSONArray;

/**
 * 个人用户详情布局的适配器
 */
public class UserInfoHomeAdapter extends BGARecyclerViewAdapter<UserHomeInfoBean> {
    private final String TAG = "UserInfoHomeAdapter";
    private boolean isMe = false;

    /**
     * Copies the given items into the base class's mData with addAll, so later changes to the
     * caller's list are not seen here.
     */
    public UserInfoHomeAdapter(RecyclerView recyclerView, List<UserHomeInfoBean> mData) {
        super(recyclerView, R.layout.fragment_userinfo_home);
        this.mData.addAll(mData);
    }

    /**
     * Runs for each bind of a holder, so every view state it sets must be set on both branches, or
     * it carries over from the last item bound to that holder.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, UserHomeInfoBean model) {
        final LinearLayout oauthInfo = helper.getView(R.id.ll_oauth_info);
        final RelativeLayout remark = helper.getView(R.id.rl_mycenter_home_beizhu);
        final TextView oau = helper.getView(R.id.tv_oau);
        final TextView tvFollow = helper.getView(R.id.tv_user_info_follow);
        final TextView tvFollowing = helper.getView(R.id.tv_user_info_following);
        final TextView tvFrom = helper.getView(R.id.tv_user_info_from);
        final TextView tvIntro = helper.getView(R.id.tv_user_info_intro);
        final TextView tvBeizhu = helper.getView(R.id.tv_user_info_beizhu);
        final RelativeLayout userInfo = helper.getView(R.id.rl_mycenter_home_userinfo);//最上面的用户信息
        LinearLayout rlFollowing = helper.getView(R.id.rl_mycenter_home_following);//我的粉丝
        LinearLayout rlFollow = helper.getView(R.id.rl_mycenter_home_follow);//我的关注

        LinearLayout llFollowingList = helper.getView(R.id.ll_following_list);//关注列表
        LinearLayout llFollowedList = helper.getView(R.id.ll_followed_list);//粉丝列表

        final TextView tvTipsNoFollow = helper.getView(R.id.tv_tips_nofollowed);//没有粉丝，没有关注
        final TextView tvTipsNoFollowed = helper.getView(R.id.tv_tips_nofollower);//没有粉丝，没有关注

        final LinearLayout llhonnerIfno = helper.getView(R.id.ll_honner_info);//勋章
        final LinearLayout llhonner = helper.getView(R.id.ll_honner);//勋章List

        final TextView tvMyCenterChange = helper.getView(R.id.tv_change_user_info);

        //加关注 > > 图片
        final ImageView mIvFollowedNextPic = helper.getView(R.id.iv_following_next);
        final ImageView mIvFollowingNextPic = helper.getView(R.id.iv_followed_next);

        // The click listeners below capture this item, so a tap acts on the record bound at the
        // time, not on the one bound when the listener was first set.
        final UserHomeInfoBean user = getItem(position);

        // Opens the list of type "following" for this user; the uid string is parsed at click
        // time, so a non-numeric uid throws NumberFormatException then.
        rlFollowing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FollowUserActivity.class);
                intent.putExtra("type", "following");
                intent.putExtra("uid", Integer.parseInt(user.getUid()));
                mContext.startActivity(intent);
                Anim.in((Activity) mContext);
            }
        });

        rlFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FollowUserActivity.class);
                intent.putExtra("type", "follow");
                intent.putExtra("uid", Integer.parseInt(user.getUid()));
                mContext.startActivity(intent);
                Anim.in((Activity) mContext);
            }
        });

        // Counts are strings, and only the exact text "0" counts as empty; "00" or null take the
        // first branch. The setClickable(false) calls take effect because they run after
        // setOnClickListener, which would otherwise make the view clickable again.
        if (!"0".equals(user.getFollower_count())) {

            tvFollow.setText(user.getFollower_count());
            tvFollow.setEnabled(true);
            tvTipsNoFollowed.setVisibility(View.GONE);
            mIvFollowingNextPic.setVisibility(View.VISIBLE);
        } else {
            tvTipsNoFollowed.setVisibility(View.VISIBLE);
            tvFollow.setEnabled(false);

            mIvFollowingNextPic.setVisibility(View.GONE);
            rlFollow.setClickable(false);
        }

        // The following count drives rlFollowing, tvTipsNoFollow and the second arrow, mirroring
        // the follower block above.
        if (!"0".equals(user.getFollowing_count())) {
            tvFollowing.setEnabled(true);
            tvFollowing.setText("" + user.getFollowing_count());
            tvTipsNoFollow.setVisibility(View.GONE);
            mIvFollowedNextPic.setVisibility(View.VISIBLE);

        } else {
            tvFollowing.setEnabled(false);
            tvTipsNoFollow.setVisibility(View.VISIBLE);

            mIvFollowedNextPic.setVisibility(View.GONE);
            rlFollowing.setClickable(false);
        }


        // The literal text "null" is treated like a missing value, so the placeholder string is
        // shown instead of the word.
        String location = user.getLocation();
        if (location == null || location.isEmpty() || location.equals("null"))
            tvFrom.setText(mContext.getString(R.string.from_the_star));
        else
            tvFrom.setText(location);

        String intro = user.getIntro();
        // The Chinese "no intro" text is also mapped to the localized empty-intro string, so that
        // placeholder shows in the app's own language.
        if (intro == null || intro.isEmpty() || intro.equals("null") || intro.equals("暂无简介"))
            tvIntro.setText(mContext.getString(R.string.empty_user_intro));
        else
            tvIntro.setText(intro);


        // The session uid is a number and the item uid a string, so the number is turned into a
        // string before equals; for example 15 becomes "15" and matches "15" but not " 15".
        if (String.valueOf(SessionManager.getInstance().getUid()).equals(user.getUid())) {
            tvMyCenterChange.setText(mContext.getString(R.string.edit_infomotion));
        }
        if (user.getRemark() != null)
            tvBeizhu.setText(user.getRemark());
        if (String.valueOf(SessionManager.getInstance().getUid()).equals(user.getUid())) {
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
        }
        // Sets the static title on EditInfoActivity before starting it and passes the remark now
        // shown; request code 122 sends the result to the host Activity, so mContext must be an
        // Activity or the cast throws ClassCastException.
        remark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditInfoActivity.title = mContext.getString(R.string.revise_remark);
                Intent intent = new Intent(mContext, EditInfoActivity.class);
                intent.putExtra("remark", String.valueOf(tvBeizhu.getText()));
                intent.putExtra("uid", user.getUid() + "");
                intent.putExtra("type", 1240);
                ((Activity) mContext).startActivityForResult(intent, 122);
            }
        });

        // Own profile opens the editor for result code 99; another user's profile opens the
        // read-only screen. Score and level are read through chained getters, so a null credit,
        // score or level throws when the header is tapped.
        userInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;

                if (StringUtils.isEqual(user.getUid(), (SessionManager.getInstance().getUid() + ""))) {
                    intent = new Intent(mContext, ChangeUserInfoActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 99);
                } else {
                    intent = new Intent(mContext, OtherUserBaseInfoActivity.class);
                    intent.putExtra("uname", user.getUname());
                    intent.putExtra("uface", user.getAvatar());
                    intent.putExtra("city", user.getLocation());
                    intent.putExtra("intro", user.getIntro());
                    intent.putExtra("beizhu", user.getRemark());
                    intent.putExtra("score", user.getUser_credit().getScore().getValue() + "");
                    intent.putExtra("level", user.getLevel().getLevel() + "");
                    // Passing the whole bean as an extra needs UserHomeInfoBean to be Serializable
                    // or Parcelable.
                    intent.putExtra("user", user);

                    mContext.startActivity(intent);
                    Anim.in((Activity) mContext);
                }

            }
        });

        // The certification row shows only for text that is non-null, not "null" and not empty;
        // otherwise the row is hidden.
        String info = user.getCertInfo();
        if (info != null && !info.equals("null") && !info.equals("")) {
            oau.setText(user.getCertInfo());
            oauthInfo.setVisibility(View.VISIBLE);
        } else {
            oau.setText(mContext.getString(R.string.nothing));
            oauthInfo.setVisibility(View.GONE);
        }

        if (user != null) {


            llhonnerIfno.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            // Holders are reused, so icons added in an earlier bind are removed first; without
            // this a rebind would append a second set.
            try {
                if (llhonner != null && llhonner.getChildCount() != 0) {
                    llhonner.removeAllViews();
                }

                if (user.getMedals() == null) {
                    llhonnerIfno.setVisibility(View.GONE);
                } else {
                    // The medals field is parsed as a JSON array of image addresses; for example a
                    // two-element array gives two round 25dp icons. A parse error goes to the
                    // catch below.
                    JSONArray jsonArray = new JSONArray(user.getMedals());
                    if (jsonArray.length() == 0) {
                        llhonnerIfno.setVisibility(View.GONE);
                    } else {
                        llhonnerIfno.setVisibility(View.VISIBLE);

                        int size = UnitSociax.dip2px(mContext, 25);

                        // One LayoutParams object is shared by every icon, so all get the same
                        // 25dp square and 10dp right margin.
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(size, size);
                        params.setMargins(0, 0, UnitSociax.dip2px(mContext, 10), 0);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            ImageView imageView = new ImageView(mContext);
                            imageView.setLayoutParams(params);

                            llhonner.addView(imageView);

                            GlideApp.with(mContext)
                                    .load(jsonArray.getString(i))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new CircleTransform(mContext))
                                    .into(imageView);

                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building medals hides the whole section; icons already added
                // stay in llhonner but are not visible.
                llhonnerIfno.setVisibility(View.GONE);
                e.printStackTrace();
            }

            // The follower list fills llFollowingList and the following list fills llFollowedList.
            List<UserHomeInfoBean.Userbean> follower = user.getFollower();//我的关注（我关注的人）
            List<UserHomeInfoBean.Userbean> following = user.getFollowing();//我的粉丝


            if (llFollowingList != null && llFollowingList.getChildCount() != 0) {
                llFollowingList.removeAllViews();
            }

            // Only the empty case touches the tip here; when the list has entries, the tip keeps
            // the visibility set by the count check above.
            if (follower == null || follower.size() == 0)
                tvTipsNoFollowed.setVisibility(View.VISIBLE);
            else {

                for (int i = 0; i < follower.size(); i++) {
                    // Five tiles fit across the window after 20dp of padding; for example a 1080px
                    // window where 20dp converts to 60px gives (1080 − 60) / 5 = 204px per tile.
                    int ImageWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 20)) / 5;
                    LinearLayout item = createUserList(follower.get(i), ImageWidth);
                    llFollowingList.addView(item);

                }
            }

            if (llFollowedList != null && llFollowedList.getChildCount() != 0) {
                llFollowedList.removeAllViews();
            }

            if (following == null || following.size() == 0)
                tvTipsNoFollow.setVisibility(View.VISIBLE);
            else {


                for (int i = 0; i < following.size(); i++) {
                    int ImageWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 20)) / 5;
                    LinearLayout item = createUserList(following.get(i), ImageWidth);
                    llFollowedList.addView(item);

                }
            }

        }
    }

    /**
     * Builds one vertical tile ImageWidth wide: a centered 40dp avatar with a 3dp bottom margin
     * over a 10sp single-line name ending in an ellipsis. With a null userbean the tile keeps the
     * default image, shows no name and takes no clicks.
     */
    private LinearLayout createUserList(final UserHomeInfoBean.Userbean userbean, int ImageWidth) {
        LinearLayout llViewGroup = new LinearLayout(mContext);
        llViewGroup.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ImageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        llViewGroup.setLayoutParams(params1);

        ImageView avatar = new ImageView(mContext);
        avatar.setImageResource(R.drawable.default_user);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 40), UnitSociax.dip2px(mContext, 40));
        llp.gravity = Gravity.CENTER;
        llp.bottomMargin = UnitSociax.dip2px(mContext, 3);
        llViewGroup.addView(avatar, llp);

        //Name
        TextView name = new TextView(mContext);
        name.setTextSize(10);
        name.setTextColor(mContext.getResources().getColor(R.color.gray));
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);
        llViewGroup.addView(name);

        if (userbean != null) {
            // A non-empty remark is shown in place of the user name.
            if (!TextUtils.isEmpty(userbean.getRemark()))
                name.setText(userbean.getRemark());
            else
                name.setText(userbean.getUname());

            // The default image shows until Glide finishes loading and cropping the avatar to a
            // circle.
            GlideApp.with(mContext)
                    .load(userbean.getAvatar())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_user)
                    .transform(new CircleTransform(mContext))
                    .into(avatar);

            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    // The uid is parsed to int at tap time, so a non-numeric uid throws
                    // NumberFormatException when the avatar is tapped.
                    intent.putExtra("uid", Integer.parseInt(userbean.getUid()));
                    mContext.startActivity(intent);
                    Anim.in((Activity) mContext);
                }
            });
        }
        return llViewGroup;
    }

}

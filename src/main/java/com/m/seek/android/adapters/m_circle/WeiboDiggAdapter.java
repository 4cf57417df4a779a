/*
 * Shows users in item_list_user rows with a circular avatar, name, intro or a placeholder, and a
 * follow button. The button is hidden on the signed-in user's own row; for other users its style
 * follows is_follow, where "0" means not followed. Tapping the button disables it and hands this
 * adapter and the bound bean to FunctionChangeFollow.changeListFollow.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.utils.helper.FunctionChangeFollow;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.CircleTransform;
import com.quadavio.library.glide.GlideApp;

public class WeiboDiggAdapter extends BGAAdapterViewAdapter<SearchUserBean> {
    public WeiboDiggAdapter(Context context) {
        super(context, R.layout.item_list_user);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final SearchUserBean model) {
        ImageView image_photo = (ImageView) helper.getView(R.id.image_photo);
        TextView unnames = (TextView) helper.getView(R.id.unnames);
        TextView uncontent = (TextView) helper.getView(R.id.uncontent);
        TextView image_add = (TextView) helper.getView(R.id.image_add);

        GlideApp.with(mContext).load(getItem(position).getAvatar()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                transform(new CircleTransform(mContext)).
                into(image_photo);
        unnames.setText(getItem(position).getUname());
        // getIntro must be non-null; an empty value or the literal text "null" shows the
        // empty_user_intro string instead.
        if (!getItem(position).getIntro().isEmpty() && !getItem(position).getIntro().equals("null")) {
            uncontent.setText(getItem(position).getIntro());
        } else {
            uncontent.setText(mContext.getString(R.string.empty_user_intro));
        }

        image_add.setVisibility(View.VISIBLE);

        if (getItem(position).getUid() != SessionManager.getInstance().getUid()) {
            image_add.setVisibility(View.VISIBLE);
            // is_follow "0" gives the add-follow style with gz_red text, and any other value,
            // including null, gives the followed style.
            if ("0".equals(model.getIs_follow())) {
                image_add.setBackgroundResource(R.drawable.roundbackground_green_digg);
                image_add.setText(R.string.fav_add_follow);
                image_add.setTextColor(mContext.getResources().getColor(R.color.gz_red));
            } else {
                image_add.setBackgroundResource(R.drawable.roundbackground_fav_true);
                image_add.setText(R.string.fav_followed);
                image_add.setTextColor(mContext.getResources().getColor(R.color.fav_text_true));
            }
        } else {
            image_add.setVisibility(View.GONE);
        }
        // This later check sets the button's final visibility: it is hidden only when the row's
        // uid matches the session uid.
        if (getItem(position).getUid() == SessionManager.getInstance().getUid()) {
            image_add.setVisibility(View.GONE);
        } else {
            image_add.setVisibility(View.VISIBLE);
        }

        image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button stops taking clicks at once, so repeated taps do not start a second
                // follow change while one is in progress.
                view.setClickable(false);
                FunctionChangeFollow functionChangeFollow = new FunctionChangeFollow(
                        mContext, WeiboDiggAdapter.this, model);
                functionChangeFollow.changeListFollow();
            }
        });
    }
}

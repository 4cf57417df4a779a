/*
 * Fills rows of nearby people from NearPeopleBean, with the layout passed to the base
 * BGAAdapterViewAdapter constructor. fillData sets the name, a formatted distance, the intro, a
 * rounded avatar and a sex icon.
 */
package com.m.seek.android.adapters.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.discover.NearPeopleBean;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.ImageLoader;

public class NearPeopleAdapter extends BGAAdapterViewAdapter<NearPeopleBean> {

    public NearPeopleAdapter(Context context) {
        super(context, R.layout.item_near_people);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, NearPeopleBean model) {
        TextView tvNickname = helper.getView(R.id.tv_uname);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        TextView tvIntro = helper.getView(R.id.tv_intro);
        ImageView ivHead = helper.getView(R.id.iv_heard);
        ImageView imSex = helper.getView(R.id.im_sex);
        tvNickname.setText(model.getUname());
        // The distance value goes into the format string taken from the distance_mi resource.
        tvDistance.setText(String.format(mContext.getString(R.string.distance_mi), model.getDistance()));
        tvIntro.setText(model.getIntro());
        // Loads the avatar with a corner radius of 10.
        ImageLoader.loadRoundedStringDirect(model.getAvatar(), ivHead, 10);
        // Only the exact string "1" selects the man icon, and any other value shows the woman
        // icon.
        if (model.getSex().equals("1")) {
            imSex.setImageResource(R.drawable.tv_user_info_man);
        } else {
            imSex.setImageResource(R.drawable.tv_user_info_woman);
        }
    }
}

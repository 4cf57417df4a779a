/*
 * Fills rows of people found by area, each with an avatar, a user name and an intro, using the
 * same row layout as the contact search adapters. The same model list is handed to the base
 * constructor and kept here. getItemView binds the bean at index i into views fetched through the
 * holder and returns the row view c.
 */
package com.m.seek.android.adapters.discover.findperson;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.discover.findperson.FindPersonAreaBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class FindPersonAreaAdapter extends StripeBaseAdapter {
    private Context mContext=null;
    /**
     * Same list reference passed to the base constructor; getItemView indexes it directly.
     */
    private List<FindPersonAreaBean> addFriendModels = null;


    public FindPersonAreaAdapter(Context context,List<FindPersonAreaBean> models) {
        super(context,models);
        mContext = context;
        this.addFriendModels=models;
    }

    /**
     * Reads the bean at i again for each field, so i must be a valid index or get throws. Only the
     * avatar, name and intro are set.
     */
    @Override
    public View getItemView(int i, View c, MyUtils.ViewHolder holder) {
        final ImageView img_chat_userheader = (ImageView) holder.getView(R.id.img_chat_userheader);
        final TextView tv_newArticle = (TextView) holder.getView(R.id.tv_newArticle);
        final TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        final TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        final TextView tv_ctime = (TextView) holder.getView(R.id.tv_ctime);

        //头像
        ImageLoader.loadString(addFriendModels.get(i).getAvatar(),img_chat_userheader);
        //名字
        tv_name.setText(addFriendModels.get(i).getUname());
        //描述

        tv_content.setText(addFriendModels.get(i).getIntro());

        return c;
    }

    @Override
    public int getItemResource(int position) {
        // One layout is used for every position.
        return R.layout.view_addfriend_seacher;
    }

}

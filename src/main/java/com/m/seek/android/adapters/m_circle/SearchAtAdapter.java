/*
 * Fills item_search_user rows with a user's avatar, name and intro while hiding the add button,
 * and getMaxid reports the follow_id of the last row. The avatar goes through Glide with full disk
 * caching and CircleTransform.
 */
package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.CircleTransform;
import com.quadavio.library.glide.GlideApp;

/**
 * 搜索@好友适配器
 */

public class SearchAtAdapter extends BGAAdapterViewAdapter<UserDBBean> {

    public SearchAtAdapter(Context context) {
        super(context, R.layout.item_search_user);
    }

    public int getMaxid() {
        // Returns 0 for an empty list or a null last item; otherwise the last item's follow_id,
        // for example 42 when the final row's follow_id is 42.
        return getCount() != 0 && getItem(getCount() - 1) != null ? getItem(getCount() - 1).getFollow_id() : 0;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, final UserDBBean model) {
        ImageView image_photo = helper.getImageView(R.id.image_photo);
        TextView unnames = helper.getTextView(R.id.unnames);
        TextView uncontent = helper.getTextView(R.id.uncontent);
        TextView image_add = helper.getTextView(R.id.image_add);

        // DiskCacheStrategy.ALL keeps both the fetched image and its transformed result on disk,
        // so rebinding a row can reuse them.
        GlideApp.with(mContext).load(getItem(position).getAvatar()).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                transform(new CircleTransform(mContext)).
                into(image_photo);
        unnames.setText(getItem(position).getUname());
        uncontent.setText(getItem(position).getIntro());
        // Rows in this adapter never show the add button, whatever state a recycled row had.
        image_add.setVisibility(View.GONE);

    }
}

/*
 * Shows nearby people as rows, one NearByPersonModel per row. StripeBaseAdapter takes the row
 * layout from getItemResource and passes a view holder to getItemView, which fills in a rounded
 * avatar, name and intro.
 */
package com.m.seek.android.adapters.addfriend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.addfriend.NearByPersonModel;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class NearByPersonAdapter extends StripeBaseAdapter {
    private Context mContext = null;
    /**
     * The same list handed to the base adapter, read here as NearByPersonModel; the raw List
     * parameter means element types are only checked when an item is read.
     */
    private List<NearByPersonModel> nearbyPeople = null;

    public NearByPersonAdapter(Context context, List list) {
        super(context, list);
        this.mContext = context;
        nearbyPeople = list;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.view_addfriend_seacher;
    }

    @Override
    public View getItemView(int position, View convertView, MyUtils.ViewHolder holder) {
        ImageView imgHeader = (ImageView) holder.getView(R.id.img_chat_userheader);
        TextView tv_newArticle = (TextView) holder.getView(R.id.tv_newArticle);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView contentText = (TextView) holder.getView(R.id.tv_content);
        TextView tv_ctime = (TextView) holder.getView(R.id.tv_ctime);
        // The avatar is loaded with rounded corners of radius 10, and the list is indexed directly
        // by position.
        ImageLoader.loadRoundedStringDirect(nearbyPeople.get(position).getAvatar(), imgHeader, 10);
        tv_name.setText(nearbyPeople.get(position).getUname());
        contentText.setText(nearbyPeople.get(position).getIntro());
        return convertView;
    }

}

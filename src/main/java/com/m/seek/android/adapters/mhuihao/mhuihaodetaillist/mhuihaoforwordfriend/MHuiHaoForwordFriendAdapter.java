/*
 * Binds a list of ForwordSeacherFriend entries to rows of the item_mhuihao_adapter layout, showing
 * each entry's header image and title. StripeBaseAdapter is given the same list and supplies the
 * holder and convertView. getItemResource names the layout, and getItemView then fills it for one
 * position.
 */
package com.m.seek.android.adapters.mhuihao.mhuihaodetaillist.mhuihaoforwordfriend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.chat.forwordseacherfriend.ForwordSeacherFriend;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class MHuiHaoForwordFriendAdapter extends StripeBaseAdapter {
    private Context mContext = null;
    private List<ForwordSeacherFriend> mhaoBeanList = null;

    public MHuiHaoForwordFriendAdapter(Context context, List<ForwordSeacherFriend> mhuihao_bean) {
        super(context, mhuihao_bean);
        this.mContext = context;
        this.mhaoBeanList = mhuihao_bean;
    }

    @Override
    public View getItemView(int position, View convertView, MyUtils.ViewHolder holder) {
        ImageView img_chat_userheader = (ImageView) holder.getView(R.id.img_chat_userheader);
        TextView tv_new_article = (TextView) holder.getView(R.id.tv_newArticle);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_ctime = (TextView) holder.getView(R.id.tv_ctime);

        // Rows are read from mhaoBeanList, the list object passed to the constructor, so changes
        // to the shown data must be made to that same list.
        ImageLoader.loadString(mhaoBeanList.get(position).getHeader(), img_chat_userheader);
        tv_name.setText(mhaoBeanList.get(position).getTitle());
        // Content and time are hidden on every bind because this row reuses a shared layout.
        // tv_new_article is looked up here but never changed.
        tv_content.setVisibility(View.GONE);
        tv_ctime.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getItemResource(int position) {
        return R.layout.item_mhuihao_adapter;
    }
}

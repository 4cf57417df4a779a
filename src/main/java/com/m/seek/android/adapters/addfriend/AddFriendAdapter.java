/*
 * Shows friend search results as rows, one AddFriendModel per row. StripeBaseAdapter takes the row
 * layout from getItemResource and passes a view holder to getItemView, which fills in avatar, name
 * and intro.
 */
package com.m.seek.android.adapters.addfriend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.addfriend.AddFriendModel;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

/**
 * 添加好友搜索界面内容
 */
public class AddFriendAdapter extends StripeBaseAdapter {
    private Context mContext = null;
    /**
     * The same list handed to the base adapter, read here as AddFriendModel; the raw List
     * parameter means element types are only checked when an item is read.
     */
    private List<AddFriendModel> addFriendModels = null;

    public AddFriendAdapter(Context context, List list) {
        super(context, list);
        this.mContext = context;
        addFriendModels = list;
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
        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_ctime = (TextView) holder.getView(R.id.tv_ctime);
        // Indexes the list directly by position, so it must hold as many items as the base adapter
        // reports.
        ImageLoader.loadString(addFriendModels.get(position).getAvatar(), imgHeader);
        tv_name.setText(addFriendModels.get(position).getUname());
        tv_content.setText(addFriendModels.get(position).getIntro());
        return convertView;
    }

}

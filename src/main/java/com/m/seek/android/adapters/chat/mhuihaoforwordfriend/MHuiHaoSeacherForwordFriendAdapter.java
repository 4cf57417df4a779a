/*
 * Fills rows for a list of users on top of StripeBaseAdapter. getItemResource supplies the row
 * layout, and getItemView sets the avatar and name through the holder. The same list goes to the
 * base class and is also kept here so rows can be read by position. Only the avatar and name are
 * shown, because the content and time fields are hidden.
 */
package com.m.seek.android.adapters.chat.mhuihaoforwordfriend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class MHuiHaoSeacherForwordFriendAdapter extends
		StripeBaseAdapter {

	private Context mContext = null;
	private List<UserDBBean> mhaoBeanList = null;
	public MHuiHaoSeacherForwordFriendAdapter(Context context,List<UserDBBean> list) {
		super(context, list);
		this.mContext = context;
		this.mhaoBeanList  = list;
	}

	@Override
	public View getItemView(int position, View convertView, MyUtils.ViewHolder holder) {
		ImageView img_userprofile = holder.getView(R.id.img_chat_userheader);
		TextView btn_action = holder.getView(R.id.tv_newArticle);
		TextView tv_username = holder.getView(R.id.tv_name);
		TextView tv_content = holder.getView(R.id.tv_content);
		TextView tv_ctime = holder.getView(R.id.tv_ctime);
		ImageLoader.loadString(mhaoBeanList.get(position).getAvatar(), img_userprofile);
		tv_username.setText(mhaoBeanList.get(position).getUname());
		// Hides the content and time views that the shared row layout contains, leaving only
		// avatar and name visible.
		tv_content.setVisibility(View.GONE);
		tv_ctime.setVisibility(View.GONE);
		// Returns the convertView that was passed in, with its child views updated.
		return convertView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_mhuihao_adapter;
	}
	
	
}

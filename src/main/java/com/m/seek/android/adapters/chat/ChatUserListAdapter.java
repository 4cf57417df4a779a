/*
 * Binds chat-room members to list cells, where two placeholder entries with uid "-1" and "-2" act
 * as add and delete buttons instead of people. A mode string, "show" or "delete", is flipped by
 * changeAdapterType when the "-2" cell is tapped. getView reads that mode to show delete badges,
 * and a click reads it to decide whether tapping an avatar opens a profile or asks the hosting
 * context, if it is a UserDbListener, to delete that member. Members found in the assistants list
 * get an assistant badge, and the member whose uid equals master_uid gets an owner badge unless
 * isSingle is set. setData and updateRemark change the backing list and then redraw.
 */
package com.m.seek.android.adapters.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.presenter.UserDbListener;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class ChatUserListAdapter extends BaseAdapter {

	private Context context;

	List<UserDBBean> list;
	List<UserDBBean> assistants;
	LayoutInflater inflater;
	/**
	 * Mode string: only "delete" shows delete badges, while any value other than "show" makes
	 * avatar taps delete instead of open a profile.
	 */
	private String type = "show";
	private int room_id;
	/**
	 * Compared with each member's uid after Integer.parseInt, so it marks the room owner.
	 */
	private int master_uid = 0;
	private boolean isSingle;

	public ChatUserListAdapter(Context context, List<UserDBBean> list,List<UserDBBean> assistants, String type, boolean isSingle,int room_id, int master_uid) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.room_id = room_id;
		this.master_uid = master_uid;
		this.assistants = assistants;
		this.isSingle = isSingle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Compares the uid as a string, updates every matching entry rather than only the first, and
	 * does nothing when the list is null or uid is empty.
	 */
	public void updateRemark(String uid, String remark){
		if(list == null || TextUtils.isEmpty(uid)){
			return;
		}
		for(int i = 0; i< list.size(); i++) {
			if(String.valueOf(list.get(i).getUid()).equals(uid)){
				list.get(i).setRemark(remark);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * When a different list arrives and one is already held, its contents are copied into the held
	 * list, so the adapter keeps the object it first received; passing null in that case throws
	 * from addAll.
	 */
	public void setData(List<UserDBBean> list) {
		if (this.list != null && this.list != list) {
			this.list.clear();
			this.list.addAll(list);
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Assumes a list has been set; a null list throws here.
		return list.size();
	}

	@Override
	public UserDBBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a member when setData reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when a
		// cell is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chat_info_user, null);
			holder.img_user_header = (RoundedImageView) convertView
					.findViewById(R.id.img_header);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.img_delete = (ImageView) convertView
					.findViewById(R.id.img_delete);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserDBBean info = getItem(position);
		// A recycled cell may still show an earlier badge, so the badge is hidden first and each
		// branch turns it back on as needed.
		holder.img_icon.setVisibility(View.GONE);
		
		//添加群成员
		if ("-1".equals(info.getUid())){
			// Any image request still attached to the recycled header is cleared so the fixed add
			// icon is not replaced by an old avatar.
			holder.img_delete.setVisibility(View.GONE);
			ImageLoader.with(context).clear(holder.img_user_header);
			holder.img_user_header.setImageResource(R.drawable.tv_add_chat_user);
			holder.tv_user_name.setText("");
			holder.img_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(context instanceof UserDbListener){
						((UserDbListener)context).saveUsers(null);
					}
				}
			});
		}else if("-2".equals(info.getUid())){//群成员删除
			holder.img_delete.setVisibility(View.GONE);
			ImageLoader.with(context).clear(holder.img_user_header);
			holder.img_user_header.setImageResource(R.drawable.tv_delete_chat_user);
			holder.tv_user_name.setText("");
			// The header is enabled again here because recycled cells may have come from any
			// branch.
			holder.img_user_header.setEnabled(true);
			// Tapping the delete placeholder switches the whole adapter between modes and redraws
			// every cell.
			holder.img_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeAdapterType();
				}
			});
		}else if(assistants.contains(info)) {//群助理
			// Assistant status is decided by List.contains, so it depends on how UserDBBean
			// defines equals.
			ImageLoader.loadString(info.getAvatar(), holder.img_user_header);
			// A remark, when present, is shown instead of the user name.
			String remark = info.getRemark();
			if (TextUtils.isEmpty(remark)){
				holder.tv_user_name.setText(info.getUname());
			}else {
				holder.tv_user_name.setText(remark);
			}
			if (type.equals("delete")){
				holder.img_delete.setVisibility(View.VISIBLE);
			}else {
				holder.img_delete.setVisibility(View.GONE);
				holder.img_icon.setImageResource(R.drawable.qunzhuli);
				holder.img_icon.setVisibility(View.VISIBLE);
			}
			//当前登录用户本人
			if(info.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))){
				// For the logged-in user the delete badge stays hidden and the assistant badge is
				// shown even in delete mode.
				holder.img_delete.setVisibility(View.GONE);
				holder.img_icon.setImageResource(R.drawable.qunzhuli);
				holder.img_icon.setVisibility(View.VISIBLE);
			}else{
				holder.img_user_header.setEnabled(true);
			}
			// The member is stored under a tag key so the listener reads whichever member is bound
			// when it is clicked.
			holder.img_user_header.setTag(R.id.tag_search_user, info);
			holder.img_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserDBBean user =  (UserDBBean)view.getTag(R.id.tag_search_user);
					// The mode is read at click time, so a toggle after binding still takes
					// effect.
					if (type.equals("show")) {
						int uid = Integer.parseInt(user.getUid());
						view.setTag(uid);
						// The user's own uid opens UserHomeActivity without a room id, and any
						// other uid opens UserInfoActivity with room_id.
						if(SessionManager.getInstance().getUid() == uid){
							Bundle b = new Bundle();
							b.putInt("uid", uid);
							// The cast requires the adapter's context to be an Activity.
							ActivityStack.startActivity((Activity) context, UserHomeActivity.class, b);
						}else{
							Bundle b = new Bundle();
							b.putInt("uid", uid);
							b.putInt("room_id", room_id);
							ActivityStack.startActivity((Activity) context, UserInfoActivity.class, b);
						}
					}else{
						if(context instanceof UserDbListener){
							((UserDbListener)context).deleteUser(user);
						}
					}
				}
			});
		}else {
			ImageLoader.loadString(info.getAvatar(), holder.img_user_header);
			String remark = info.getRemark();
			if (TextUtils.isEmpty(remark)){
				holder.tv_user_name.setText(info.getUname());
			}else {
				holder.tv_user_name.setText(remark);
			}
			if (type.equals("delete")){
				holder.img_delete.setVisibility(View.VISIBLE);
			}else {
				holder.img_delete.setVisibility(View.GONE);
				// Owner badge example: with master_uid 42, a member with uid "42" gets the badge
				// when isSingle is false and no badge when it is true.
				if(info.getUid() !=null && !"".equals(info.getUid())) {
					if (master_uid == Integer.parseInt(info.getUid())) {// 群主
						if (!isSingle) {
							holder.img_icon.setImageResource(R.drawable.qunzu44);
							holder.img_icon.setVisibility(View.VISIBLE);
						}
					} else {
						holder.img_delete.setImageResource(R.drawable.bg_del_member);
						holder.img_delete.setVisibility(View.GONE);
					}
				}
			}
			//当前登录用户本人
			if(info.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))){
				holder.img_delete.setVisibility(View.GONE);
			}else{
				holder.img_user_header.setEnabled(true);
			}

			//群主删除自己，隐藏删除按钮
			if (master_uid == Integer.parseInt(info.getUid())) {
				// The owner never shows a delete badge, even in delete mode.
				holder.img_delete.setVisibility(View.GONE);
			} else {
				holder.img_user_header.setEnabled(true);
			}
			holder.img_user_header.setTag(R.id.tag_search_user, info);
			holder.img_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UserDBBean user =  (UserDBBean)view.getTag(R.id.tag_search_user);
					if (type.equals("show")) {
						int uid = Integer.parseInt(user.getUid());
						view.setTag(uid);
						if(SessionManager.getInstance().getUid() == uid){
							Bundle b = new Bundle();
							b.putInt("uid", uid);
							// Unlike the assistant branch, these profile launches also pass type
							// 0.
							b.putInt("type",0);
							ActivityStack.startActivity((Activity) context, UserHomeActivity.class, b);
						}else{
							Bundle b = new Bundle();
							b.putInt("uid", uid);
							b.putInt("type",0);
							b.putInt("room_id", room_id);
							ActivityStack.startActivity((Activity) context, UserInfoActivity.class, b);
						}
					}else{
						if(context instanceof UserDbListener){
							((UserDbListener)context).deleteUser(user);
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one cell so rebinding only updates them.
	 */
	private class ViewHolder {

		RoundedImageView img_user_header;
		TextView tv_user_name;
		ImageView img_delete;
		ImageView img_icon;
	}

	/**
	 * Any value other than "show" becomes "show", so an unknown mode returns to show mode on the
	 * next toggle.
	 */
	protected void changeAdapterType() {
		if (type.equals("show")) {
			type = "delete";
		} else {
			type = "show";
		}
		notifyDataSetChanged();
	}
}

/*
 * Renders a list of users for group selection, each row with a rounded avatar, a display name and
 * a checkbox whose checked state and background come from a position-keyed map of booleans. The
 * map can be handed in by the caller and shared, so selections the caller records there show up
 * when rows are rebound. Rows are grouped under sticky headers by the first character of each
 * user's letter, and getPositionForSection finds where a letter's group starts. Row clicks and
 * long presses are passed to an OnRecyclerViewListener with the position stored in the holder at
 * bind time.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.listener.OnRecyclerViewListener;
import com.m.seek.android.model.database.UserDBBean;
import com.quadavio.library.glide.ImageLoader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGroupUserAdapter extends
		RecyclerView.Adapter<SelectGroupUserAdapter.ViewHolder> implements
		StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
	/**
	 * Rows in display order; the same positions index the selection map and the header lookups.
	 */
	private List<UserDBBean> mDataList;
	private OnRecyclerViewListener onRecyclerViewListener;
	private Context mContext;
	private List<UserDBBean> users = new ArrayList<UserDBBean>();
	/**
	 * Holds the most recently bound holder and is overwritten on every bind.
	 */
	private com.m.seek.android.adapters.chat.SelectGroupUserAdapter.ViewHolder holderView;
	/**
	 * Selection state keyed by adapter position, where a missing key counts as unselected. When
	 * passed through the three-argument constructor it is the caller's own map, so it stays shared
	 * with the caller.
	 */
	private Map<Integer, Boolean> map;

	public SelectGroupUserAdapter(List<UserDBBean> dataList, Map<Integer, Boolean> map,Context mContext) {
		super();
		this.mDataList = dataList;
		this.mContext = mContext;
		this.map = map;
	}

	/**
	 * Builds a private empty selection map and leaves mContext unset.
	 */
	public SelectGroupUserAdapter(List<UserDBBean> dataList) {
		super();
		this.mDataList = dataList;
		this.map = new HashMap<Integer, Boolean>();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener,View.OnLongClickListener {
		public ImageView imHeader;
		public TextView uesrName;
		/**
		 * Position copied in during onBindViewHolder and reported to the listener on click or long
		 * press.
		 */
		public int vhPosition;
		public CheckBox cb_select;


		public ViewHolder(LinearLayout convertView) {
			super(convertView);
			cb_select=(CheckBox)convertView.findViewById(R.id.cb_select);
			imHeader = (ImageView) convertView.findViewById(R.id.image_photo);
			uesrName = (TextView) convertView.findViewById(R.id.unnames);
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewListener != null)
				onRecyclerViewListener.onItemClick(vhPosition);
		}

		@Override
		public boolean onLongClick(View v) {
			if (onRecyclerViewListener != null)
				onRecyclerViewListener.onItemLongClick(vhPosition);
			// Returning false leaves the long press unconsumed, so the framework may still deliver
			// a click once the press ends.
			return false;
		}
	}

	public void setOnRecyclerViewListener(
			OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(
				parent.getContext()).inflate(
				R.layout.listitem_chat_selectuser, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		this.holderView = holder;
		final UserDBBean item = mDataList.get(position);
		// Takes the holder's adapter position rather than the position parameter, and stores it
		// for the click handlers.
		holderView.vhPosition = holderView.getAdapterPosition();
		// A non-empty remark wins over the user name. For example, remark "" with uname "Tom"
		// shows "Tom".
		holderView.uesrName.setText(TextUtils.isEmpty(item.getRemark())? item.getUname() : item.getRemark());
		ImageLoader.loadStringRounded(item.getAvatar(),holderView.imHeader,10);
		// Fills a missing entry with false so the unboxing on the next check never meets null. For
		// example, position 3 bound for the first time gets {3:false} and shows unchecked with the
		// boy1 background.
		if (map.get(position)==null) {
			map.put(position, false);
		}
        if (map.get(position)) {
        	holderView.cb_select.setChecked(true);
            holderView.cb_select.setBackgroundResource(R.drawable.boy_chosed);
           
		}else {
			holderView.cb_select.setChecked(false);
			holderView.cb_select.setBackgroundResource(R.drawable.boy1);
		}
	}

	public List<UserDBBean> getUsers() {
		return users;
	}

	@Override
	public int getItemCount() {
		return mDataList.size();
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose letters start with the same character share a header id and so sit under one
		// header. For example, 'A' gives id 65.
		return getItemSortLetter(position).charAt(0);
	}

	public String getItemSortLetter(final int position) {
		return mDataList.get(position).getLetter();
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_contact_item_header, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder,
			int position) {
		((TextView) viewholder.itemView).setText(getItemSortLetter(position));
	}

	/**
	 * Scans linearly and returns the first row whose letter starts with section, or -1 when no row
	 * does. A caller can use the result to scroll to that group.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < getItemCount(); i++) {
			if (mDataList.get(i).getLetter().charAt(0) == section)
				return i;
		}
		return -1;
	}

}

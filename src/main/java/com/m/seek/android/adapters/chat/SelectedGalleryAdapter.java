/*
 * Shows the avatars of a list of users as small rounded images, and reports taps to an optional
 * OnItemClickListener. The adapter itself is the click listener for every row. Each row's position
 * is written into the view's tag on bind and read back in onClick, so a bind must happen before a
 * click can be reported. setmDatas swaps in a new list and refreshes the whole view.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m.seek.android.R;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;

import java.util.List;

public class SelectedGalleryAdapter extends RecyclerView.Adapter<SelectedGalleryAdapter.ViewHolder> implements View.OnClickListener{
	private LayoutInflater mInflater;
	private List<UserDBBean> mDatas;
	private Context context;
	private OnItemClickListener mOnItemClickListener = null;
	public SelectedGalleryAdapter(Context context, List<UserDBBean> mDatas)
	{
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
	}
	/**
	 * A null list is ignored and the current list is kept.
	 */
	public void setmDatas(List<UserDBBean> list){
		if(list!=null){
			mDatas = list;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		View view = mInflater.inflate(R.layout.item_select_user,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.imageView = (RoundedImageView) view
				.findViewById(R.id.image_photo_rounded);
		// Every row shares this adapter as its listener, and onClick tells rows apart by the tag.
		view.setOnClickListener(this);
		return viewHolder;
	}
	

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		RoundedImageView imageView;
		public ViewHolder(View arg0)
		{
			super(arg0);
		}
	
	}
	@Override
	public void onClick(View v) {
		 // The tag holds the position written at the last bind and is cast to Integer.
		 if (mOnItemClickListener != null)     
	            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());  
	}
	
	  public static interface OnItemClickListener {  
	        public void onItemClick(View view , int position);  
	    }  
	      
	    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {  
	        this.mOnItemClickListener = mOnItemClickListener;  
	    }  
	@Override
	public void onBindViewHolder(ViewHolder holder, int i)
	{
		UnitSociax
				.displayImage(mDatas.get(i).getAvatar(), holder.imageView);
		// Stores the bound position for onClick to read.
		holder.itemView.setTag(i);
	}


}

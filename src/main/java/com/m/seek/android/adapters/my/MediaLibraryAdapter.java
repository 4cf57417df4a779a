/*
 * Renders media library entries read from this adapter's own list by position. Each row shows a
 * rounded cover, a kind label, a title, the source and a view count.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.my.MediaListModel;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class MediaLibraryAdapter extends StripeBaseAdapter {
	private Context context = null;
	private List<MediaListModel> list = null;

	public MediaLibraryAdapter(Context context, List<MediaListModel> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}
	public void setData(List<MediaListModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View itemView, MyUtils.ViewHolder viewHolder) {
		FrameLayout fl_image = (FrameLayout) viewHolder.getView(R.id.fl_image);
		ImageView im_media = (ImageView) viewHolder.getView(R.id.im_media);
		TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
		TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
		TextView tv_source = (TextView) viewHolder.getView(R.id.tv_source);
		TextView tv_readnum = (TextView) viewHolder.getView(R.id.tv_readnum);

		MediaListModel data = list.get(position);
		
		// The 5 is passed to ImageLoader as the corner rounding. Both colour arguments are the
		// same gray.
		ImageLoader.loadStringRoundedSized(data.getBnaner_pic(),im_media, 5,R.color.gray_e6e6e6,R.color.gray_e6e6e6);
		// getType() must not be null. Only "1" gets the video label, and every other value is
		// labelled as an article.
		if(data.getType().equals("1")){
			tv_type.setText(context.getString(R.string.attach_take_video));
		}else{
			tv_type.setText(context.getString(R.string.article));
		}
		tv_title.setText(data.getTitle());
		
		// A source of "News" shows as the source label, a colon, then "News". The view count is
		// followed directly by the page-view string, with no space.
		tv_source.setText(context.getString(R.string.source)+":"+data.getSource());
		tv_readnum.setText(data.getViews() + context.getString(R.string.page_view));
		
		return itemView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_media_library;
	}

}

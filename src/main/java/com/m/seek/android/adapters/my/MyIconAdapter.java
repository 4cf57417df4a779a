/*
 * Shows one image per icon entry through the stripe base adapter, loading each entry's picture URL
 * into the row's single image view.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.my.Icon;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class MyIconAdapter extends StripeBaseAdapter {
	private Context context = null;
	private List<Icon> list = null;
	
	public MyIconAdapter(Context context, List<Icon> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getItemView(int position, View itemView, MyUtils.ViewHolder viewHolder) {
		ImageView im_icon = (ImageView) viewHolder.getView(R.id.im_icon);
		// Reads the list given to the constructor. There is no setter, so showing other rows takes
		// a new adapter.
		Icon data = list.get(position);
		ImageLoader.loadString(data.getPicUrl(),im_icon);
		return itemView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_my_icon;
	}

}

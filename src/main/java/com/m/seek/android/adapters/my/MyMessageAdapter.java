/*
 * Lists notice messages through the stripe base adapter. Each row's time, title and content are
 * filled from the record that getItem returns for that position.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.my.NoticeMessage;
import com.m.seek.android.utils.MyUtils;

import java.util.List;

public class MyMessageAdapter extends StripeBaseAdapter {
	private Context context = null;
	private List<NoticeMessage> list = null;
	public MyMessageAdapter(Context context, List<NoticeMessage> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getItemView(int position, View itemView, MyUtils.ViewHolder viewHolder) {
		TextView tv_time = (TextView) viewHolder.getView(R.id.tv_time);
		TextView tv_red = (TextView) viewHolder.getView(R.id.tv_red);
		TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
		TextView tv_content = (TextView) viewHolder.getView(R.id.tv_content);
		
		NoticeMessage data = (NoticeMessage) getItem(position);
		
		if("1".equals(data.getIs_read())){
			tv_red.setVisibility(View.GONE);
		}else{
			tv_red.setVisibility(View.GONE);
		}
		
		// All three texts are set on every row, so a recycled view never keeps the previous
		// message's text.
		tv_time.setText(data.getCtime());
		tv_title.setText(data.getTitle());
		tv_content.setText(data.getInfo());
		return itemView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_my_message_list;
	}

}

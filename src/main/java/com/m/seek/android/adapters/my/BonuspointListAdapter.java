/*
 * Renders one ledger row per bonus-point record through the stripe base adapter, which supplies
 * the view holder and inflates the layout named by getItemResource. Rows are read through getItem.
 * setData keeps that list in step with the local field.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.my.BonuspointsModel;
import com.m.seek.android.utils.MyUtils;

import java.util.List;

public class BonuspointListAdapter extends StripeBaseAdapter {
	private Context context = null;
	private List<BonuspointsModel> list = null;

	public BonuspointListAdapter(Context context, List<BonuspointsModel> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the rows: the base adapter's list too, which the count and getItem read.
	 */
	public void setData(List<BonuspointsModel> list){
		this.list = list;
		listData = (List) list;
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View itemView, MyUtils.ViewHolder viewHolder) {
		ImageView im_jifen_icon = (ImageView) viewHolder.getView(R.id.im_jifen_icon);
		TextView tv_jifen_type = (TextView) viewHolder.getView(R.id.tv_jifen_type);
		TextView tv_jifen_time = (TextView) viewHolder.getView(R.id.tv_jifen_time);
		TextView tv_jifen_num = (TextView) viewHolder.getView(R.id.tv_jifen_num);
		
		BonuspointsModel data = (BonuspointsModel) getItem(position);
		
		
		// Only a bill type of exactly "1" gets the pay icon and the warm colour. Any other value,
		// including null, takes the consume icon and the gray colour.
		if("1".equals(data.getBillType())){
			im_jifen_icon.setBackgroundResource(R.drawable.icon_jifen_pay);
			tv_jifen_num.setTextColor(Color.parseColor("#D29864"));
			tv_jifen_num.setText(data.getBonusPoint());
		}else{
			im_jifen_icon.setBackgroundResource(R.drawable.icon_jifen_consume);
			tv_jifen_num.setTextColor(Color.parseColor("#938E8E"));
			tv_jifen_num.setText(data.getBonusPoint());
		}
		
		// Type and time are set on every row whatever the branch, so a recycled view never keeps
		// the previous record's text.
		tv_jifen_type.setText(data.getDetail());	
		tv_jifen_time.setText(data.getLogTime());
		
		return itemView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_bonuspoint_list;
	}

}

/*
 * Lists deposit options through the stripe base adapter. Each row has an icon, a name and an
 * optional recommendation tag. The row whose position equals the selected index is highlighted,
 * and setSelection moves that index and redraws.
 */
package com.m.seek.android.adapters.my;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.baseadapter.StripeBaseAdapter;
import com.m.seek.android.model.common.DisplayAbleSettingBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class DepositAdapter extends StripeBaseAdapter {
	private Context context = null;
	private List<DisplayAbleSettingBean.Deposit> list = null;
	/**
	 * Starts at 0, so the first option is highlighted until setSelection is called. An index
	 * outside the list highlights no row.
	 */
	private int select = 0;
	public DepositAdapter(Context context, List<DisplayAbleSettingBean.Deposit> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}
	
	/**
	 * 单选
	 */
	public void setSelection(int selection){
		this.select = selection;
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getItemView(int position, View itemView, MyUtils.ViewHolder viewHolder) {
		ImageView im_type = (ImageView) viewHolder.getView(R.id.im_type);
		TextView tv_type = (TextView) viewHolder.getView(R.id.tv_type);
		TextView tv_change = (TextView) viewHolder.getView(R.id.tv_change);
		TextView tv_recommend = (TextView) viewHolder.getView(R.id.tv_recommend);
		RelativeLayout rl_bg = (RelativeLayout) viewHolder.getView(R.id.rl_bg);
		
		DisplayAbleSettingBean.Deposit data = (DisplayAbleSettingBean.Deposit) getItem(position);
		

		// Only an exact empty string hides the tag. Any other value, including null, shows it with
		// that text.
		if("".equals(data.getRecommend())){
			tv_recommend.setVisibility(View.GONE);
		}else{
			tv_recommend.setVisibility(View.VISIBLE);
			tv_recommend.setText(data.getRecommend());
		}
		
		ImageLoader.loadString(data.getIcon(),im_type);
		tv_type.setText(data.getName());

		// Both backgrounds are set explicitly so that a recycled row drops an earlier highlight.
		if(select == position){
			rl_bg.setBackgroundResource(R.drawable.shape_deposit_bg);
		}else{
			rl_bg.setBackgroundResource(R.drawable.shape_deposit_bg_white);
		}
		return itemView;
	}

	@Override
	public int getItemResource(int position) {
		return R.layout.item_deposit;
	}

}

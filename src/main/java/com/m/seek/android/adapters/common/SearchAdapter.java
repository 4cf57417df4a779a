/*
 * Shows search results with an avatar and name, and marks in red the first case-insensitive match
 * of the query string set through setResult. Rows reuse views through a tagged ViewHolder. When
 * the query is empty, null or not found in the name, the name is shown as plain text. setData
 * swaps the list and refreshes.
 */
package com.m.seek.android.adapters.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.chat.SearchBean;
import com.m.seek.android.utils.UnitSociax;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	/**
	 * One span instance is applied to the text of every row that has a match.
	 */
	private ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
	private Context mContext;
	private List<SearchBean> mDatas;
	/**
	 * Query to highlight, read again on every getView call, so a change appears only after the
	 * rows are redrawn.
	 */
	private String result;
	/**
	 * Set in the constructor and then overwritten with each bound row's own flag.
	 */
	private boolean isGroup;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public SearchAdapter(Context context,List<SearchBean> datas, boolean isgroup) {
		mContext = context;
		mDatas = datas;
		isGroup = isgroup;
	}

	public void setData(List<SearchBean> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and tags a holder only for a new row, and recycled rows reuse the stored
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_new_item, null);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.mHeadImg = (ImageView) convertView.findViewById(R.id.img_contact_header);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchBean bean = (SearchBean) getItem(position);
		isGroup = bean.isGroup();
		if (bean != null) {
			UnitSociax.displayImage(bean.getPicUrl(), holder.mHeadImg);
			String name = bean.getName();
			int index = 0;
			// Finds the first case-insensitive match. For example, name "Alice" with result "LI"
			// gives index 1, and the span covers 1 to 3, "li". A null result throws, is caught and
			// leaves index 0, and the isEmpty check below then shows the plain name.
			try {
				index = name.toLowerCase().indexOf(result.toLowerCase(), 0);
			} catch (NullPointerException e2) {
			}
			if(TextUtils.isEmpty(result) || index<0){
				holder.mNameTv.setText(bean.getName());
			}else{
				SpannableString ss = new SpannableString(name);
				// Exclusive on both ends, so text inserted at the match edges does not take on the
				// red color.
				ss.setSpan(span, index, index + result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);			
				holder.mNameTv.setText(ss);			
			}
			
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mHeadImg;
		TextView mNameTv;
	}
}

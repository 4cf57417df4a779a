/*
 * Pages a ViewPager through a list of views that are built ahead of time. instantiateItem adds the
 * view at a position to the container and returns that same view as the page key, isViewFromObject
 * matches by identity, and destroyItem removes the view again. The list must keep the same order
 * while pages are alive.
 */
package com.m.seek.android.adapters.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mList;
	private Context mContext;
	
	public ViewPagerAdapter(List<View> list,Context context){
			mList=list;
			mContext=context;
	}
	
	@Override
	public int getItemPosition(Object object) {		
		// Uses the default PagerAdapter result, POSITION_UNCHANGED, so notifyDataSetChanged does
		// not rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by looking it up in the list at this position, not by using the object
		// argument.
		container.removeView(mList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=mList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
			// A null list yields zero pages.
			return mList == null?0:mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

}

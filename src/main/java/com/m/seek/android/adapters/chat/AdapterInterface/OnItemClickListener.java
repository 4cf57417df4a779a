package com.m.seek.android.adapters.chat.AdapterInterface;

import android.view.View;

/**
 * 该接口用于实现item的点击、长按事件监听，定义了两个方法，对应不同的点击、长按事件处理
 */
public interface OnItemClickListener {

    // item 点击事件
	void onItemClick(View v, int pos);
    
    //item长按事件
	void onItemLongClick(View v, int pos);

}

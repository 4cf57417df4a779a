/*
 * Describes six gifts as parallel arrays. Index i of titles, images, giftNums and frees refers to
 * the same gift, and the indices line up with GiftType values 0 to 5.
 */
package com.m.seek.android.video_live.entertainment.constant;

import com.m.seek.android.R;

public class GiftConstant {
	//礼物key
	public final static String[] titles = new String[]{"玫瑰花", "招财树", "幸运星", "爱心", "金马", "蛋糕"};
	//个名称key对应的礼物的icon
	public final static int[] images = new int[]{R.drawable.icon_gift_rose, R.drawable.icon_gift_tree, R.drawable.icon_gift_xiexie, R.drawable.icon_gift_heart, R.drawable.icon_gift_horse, R.drawable.icon_gift_cake};
	//礼物赠送的数量
	public static int[] giftNums = new int[]{0,0,0,0,0,0};
	//个名称是否是免费的1:免费，0：收费
	public static final String[] frees = new String[]{"1", "1", "1", "1", "0","0"};
}

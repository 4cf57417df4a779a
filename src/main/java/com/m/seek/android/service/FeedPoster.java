/*
 * Builds form parameters for six kinds of feed posts (video, image, plain text, text with a
 * location, repost of an mhao item, repost of a feed) and sends each to the same URL,
 * AppConfig.apiUrl plus "&app=feed&act=post". Every request carries the uploadAction tag. The
 * video and image methods post asynchronously and report through the caller's callback. The other
 * four block until the server replies, then wrap the reply string in a BackMessageBean.
 */
package com.m.seek.android.service;

import android.text.TextUtils;
import android.util.Log;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.model.mcircle.BackMessageBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.mcircle.WeiboBean;
import com.quadavio.library.http.HttpUtil;
import com.quadavio.library.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedPoster {
	/**
	 * Passed as the first argument to every HttpUtil call here; it is static and not final, so
	 * reassigning it changes the tag for all later posts.
	 */
	private static String uploadAction = "upload_weibo";

	public static void postVideo(String content, String lat, String lng, String address, String previewPicUrl, String video_url, String timeline, String channel_category_id, boolean getPrivacy, JsonHttpCallBack callBack) {
		String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");
		HashMap<String, String> params = new HashMap<>();
		params.put("type", "postvideo");
		params.put("content", content);
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("address", address);
		// Sends the enum constant's position as a decimal string, so reordering WeiboBean.From
		// constants changes the value sent.
		params.put("from", WeiboBean.From.ANDROID.ordinal() + "");
		params.put("preview_pic_url", previewPicUrl);
		params.put("video_url", video_url);
		params.put("timeline", timeline);
		// is_public is sent only when getPrivacy is true, and then it carries channel_category_id
		// rather than a boolean.
		if (getPrivacy)
			params.put("is_public", channel_category_id);
		// Returns at once; the outcome arrives only through callBack.
		HttpUtil.postAsync(uploadAction, uploadUrl, params, callBack);
	}

	public static void postImage(MCircleBean bean, String imgFeedId, String channel_category_id, boolean getPrivacy, JsonHttpCallBack callBack) {
		// An exception thrown while building params, such as from a null bean, is caught and
		// printed before postAsync runs, so callBack is never invoked in that case.
		try {
			String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");

			HashMap<String, String> params = new HashMap<>();
			params.put("type", "postimage");
			params.put("content", bean.getContent());

			if (getPrivacy)
				params.put("is_public", channel_category_id);

			// The bean's own from value wins when non-empty; otherwise the ANDROID ordinal is
			// used.
			if (TextUtils.isEmpty(bean.getFrom())) {
				params.put("from", WeiboBean.From.ANDROID.ordinal() + "");
			} else params.put("from", bean.getFrom());

			// location is only sent when all of its parts are present
			if (bean.getAddress() != null && bean.getLng() != null && bean.getLat() != null) {
				params.put("lat", bean.getLat());
				params.put("lng", bean.getLng());
				params.put("address",bean.getAddress());
			}

			params.put("attach_infos",imgFeedId);

			// Logging only; the request does not use bean.getType().
			Log.v("ActivityCreateWeibo", "channel_category_id 3=" + bean.getType());
			HttpUtil.postAsync(uploadAction, uploadUrl, params, callBack);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs postForString on the calling thread and sends no location fields.
	 */
	public static BackMessageBean postText(MCircleBean bean, String channel_category_id, boolean getPrivacy) {
		String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");
		Map<String, String> params = new HashMap<>();
		params.put("type", "post");
		params.put("content", bean.getContent());
		params.put("from", WeiboBean.From.ANDROID.ordinal() + "");
		if (getPrivacy)
			params.put("is_public", channel_category_id);
		String result =  HttpUtil.postForString(uploadAction, uploadUrl, params);
		return new BackMessageBean(result);
	}

	/**
	 * Coordinates are formatted with String.valueOf(double), so a lat of 39.9 is sent as "39.9".
	 */
	public static BackMessageBean postWithLocation(MCircleBean bean,double lng,double lat,String address, String channel_category_id, boolean getPrivacy) {
		String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");
		Map<String, String> params = new HashMap<>();
		params.put("type", "post");
		params.put("content", bean.getContent());
		params.put("from", MCircleBean.From.ANDROID.ordinal() + "");
		params.put("lat", String.valueOf(lat));
		params.put("lng", String.valueOf(lng));
		params.put("address",address);
		if (getPrivacy)
			params.put("is_public", channel_category_id);
		String result =  HttpUtil.postForString(uploadAction, uploadUrl, params);
		return new BackMessageBean(result);
	}

	/**
	 * from is the fixed string "2" and no is_public is sent; the ""+ concatenations turn a null
	 * argument into the text "null".
	 */
	public static BackMessageBean repostMhao(MCircleBean bean,String mhao_cover,String mhao_url,String mhao_title,String repost_content) {
		Map<String, String> params = new HashMap<>();
		params.put("type", "repostmhao");
		params.put("from", "2");
		params.put("content", repost_content+"");
		params.put("address", bean.getAddress());
		params.put("mhao_cover", ""+mhao_cover);
		params.put("mhao_url", ""+mhao_url);
		params.put("mhao_title", ""+mhao_title);
		String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");
		String result = HttpUtil.postForString(uploadAction, uploadUrl, params);
		return new BackMessageBean(result);
	}



	/**
	 * is_public is sent whenever channel_category_id is non-empty, with no privacy flag. Unlike
	 * postImage, location is always sent, so a null lat becomes the string "null".
	 */
	public static BackMessageBean repost(MCircleBean bean, String feed_id, String channel_category_id) {
		String uploadUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=post");
		Map<String, String> params = new HashMap<>();
		params.put("type", "repost");
		params.put("content", bean.getContent());
		params.put("feed_id", feed_id);
		params.put("from", WeiboBean.From.ANDROID.ordinal() + "");
		params.put("lat", String.valueOf(bean.getLat()));
		params.put("lng", String.valueOf(bean.getLng()));
		params.put("address", bean.getAddress());
		if (!TextUtil.isEmpty(channel_category_id))
			params.put("is_public", channel_category_id);
		String result =  HttpUtil.postForString(uploadAction, uploadUrl, params);
		return new BackMessageBean(result);
	}

}

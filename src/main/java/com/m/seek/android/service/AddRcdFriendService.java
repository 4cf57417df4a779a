/*
 * Sends follow requests in the background for the recommended users and channels passed in through
 * the intent. onHandleIntent reads the "users" extra and joins the uids of entries whose following
 * flag is "1" with commas, then posts them to the user follow endpoint. It then does the same for
 * the "channel" extra, using each channel's is_follow flag and category id. The two requests are
 * independent: a missing list, or one with nothing selected, skips only its own request, and both
 * outcomes are only logged.
 */
package com.m.seek.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.discover.ChannelBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 如果有选择关注好友或是频道，将在后台服务中执行关注操作。
 */
public class AddRcdFriendService extends IntentService {

	private List<UserHomeInfoBean> followUsers;
	private List<ChannelBean> channels;
	private String friendUids = "";
	private String channelCategoryIds = "";

	public AddRcdFriendService() {
		super("AddRcdFriendService");
	}

	public AddRcdFriendService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		followUsers = (List<UserHomeInfoBean>) intent.getSerializableExtra("users");
		// Reset for each intent because the field outlives a single call; without it, uids from an
		// earlier intent would be sent again.
		friendUids = "";
		if (followUsers != null) {
			for (UserHomeInfoBean uhiBean : followUsers) {
				if (StringUtils.isEqual(uhiBean.getFollow_status().getFollowing(), "1")) {
					// Each selected uid is followed by a comma, so selecting uids 12 and 34 builds
					// "12,34," here.
					friendUids += uhiBean.getUid() + ",";
				}
			}
			// Nothing selected means no request; this test also keeps the substring below from
			// running on an empty string.
			if (friendUids.length() > 0) {
				// Drops the trailing comma, turning "12,34," into "12,34" for the friend_uid
				// parameter.
				friendUids = friendUids.substring(0, friendUids.length() - 1);
				String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user_follow&act=follow");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("friend_uid", friendUids);
				// Nothing is retried and nothing is reported back to the caller; success and
				// failure are only logged.
				HttpRequestUtil.sendRequest("AddRcdFriendService", url, params, new JsonHttpCallBack<String>() {

					@Override
					public void onSuccess(String result, String tip) {
						onFollowSuccess(result, tip);
					}

					public void onFollowSuccess(String result, String tip) {
						LogUtils.log("AddRcdFriendService", "推荐好友关注成功");
					}

					@Override
					public void onError(HttpError error) {
						LogUtils.log("AddRcdFriendService", error.getDisplayMessage());
					}
				});
			}
		}

		channels = (List<ChannelBean>) intent.getSerializableExtra("channel");
		// Cleared for the same reason as friendUids, since the field persists across intents.
		channelCategoryIds = "";
		if (channels != null) {
			for (ChannelBean cBean : channels) {
				if (StringUtils.isEqual(cBean.getIs_follow(), "1")) {
					channelCategoryIds += cBean.getChannel_category_id() + ",";
				}
			}
			if (channelCategoryIds.length() > 0) {
				// Same trailing-comma trim as for the uids, for example "3,7," becomes "3,7".
				channelCategoryIds = channelCategoryIds.substring(0, channelCategoryIds.length() - 1);
				String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=channel&act=onfollow");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("channel_category_id", channelCategoryIds);
				HttpRequestUtil.sendRequest("AddRcdFriendService", url, params, new JsonHttpCallBack<String>() {
					@Override
					public void onSuccess(String result, String tip) {
						onChannelFollowSuccess(result, tip);
					}

					public void onChannelFollowSuccess(String result, String tip) {
						LogUtils.log("AddRcdFriendService", "推荐频道关注成功");
					}

					@Override
					public void onError(HttpError error) {
						LogUtils.log("AddRcdFriendService", error.getDisplayMessage());
					}
				});
			}
		}
	}
}

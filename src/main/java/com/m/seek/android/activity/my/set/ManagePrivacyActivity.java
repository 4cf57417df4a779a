/*
 * Edits four server-side privacy keys (space, comment_weibo, message, join_group_not_audit) and
 * two local switches. At start, loadPrivacy paints the values cached for this user and then
 * refetches them. parsePrivacy stores them in the string fields, and updateViews redraws each
 * All/Follow checkbox pair from those fields. A row click writes its new value into the field
 * first and then calls setPrivacy. On success with code 0 the view is redrawn; on a network error
 * revertPrivacy restores the opposite value. The isChange flags block repeat comment and space
 * requests until updateViews clears them.
 */
package com.m.seek.android.activity.my.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.PreferenceUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagePrivacyActivity extends BaseActivity {

    /**
     * Appended to the user id to form the cache key, so each account caches its own privacy JSON,
     * e.g. uid 42 reads "42ManagePrivacyKey".
     */
    private  String cacheKeySuffix="ManagePrivacyKey";
	/**
	 * Values as last fetched, indexed 0 space, 1 comment_weibo, 2 message.
	 */
	private String[] val = new String[3];
	/**
	 * Same layout as val, copied from the live strings before each request and on every redraw.
	 */
	private String[] currentval = new String[3];
	private CheckedTextView ctvMessageFree;
	private Handler handler;
	private RelativeLayout layoutAllMessage, layoutFollowMessage, layoutCommentAll,
			layoutCommentFollow, layoutSpaceAll, layoutSpaceFollow;
	/**
	 * Each holds "1" for the follow-only option; any other value, including the initial empty
	 * string, draws the All option.
	 */
	private String spaceStr = "", commentStr = "", messageStr = "";
	private CheckBox cbCommentAll, cbCommentFollow, cbSpaceAll, cbSpaceFollow, cbMessageAll,
			cbMessageFollow, cbAutoLocation,cbGroupThrough;
	private CheckedTextView ctvAutoLocation;
	/**
	 * Set while a comment or space request is pending, so repeated taps send nothing; updateViews
	 * resets all three.
	 */
	private boolean isChangeSpace, isChangeComment, isChangeMessage ;
	private String userId;
	/**
	 * Mirrors join_group_not_audit: 0 keeps the group checkbox ticked, 1 leaves it clear.
	 */
	private int joinGroupNotAudit=0;

	@Override
	public int getContentViewId() {
		return R.layout.activity_privacy;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		userId=String.valueOf(SessionManager.getInstance().getUid());
		initCheckStates();
		// Message 4 expects a status/msg/data reply: status "1" adopts the data values; otherwise
		// msg is toasted and each pending field flips back between "0" and "1". The pending flags
		// are cleared either way.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					try {
						LogUtils.log("设置隐私：" + msg.obj.toString());
						JSONObject allData = new JSONObject(msg.obj.toString());
						String status = allData.getString("status");
						String msgstatus = allData.getString("msg");
						if (!TextUtils.isEmpty(status) && status.equals("1")) {
							JSONObject data = allData.getJSONObject("data");
							spaceStr = data.getString("space");
							commentStr = data.getString("comment_weibo");
							messageStr = data.getString("message");
							updateViews();
						} else {
							Toast.makeText(getApplicationContext(), msgstatus,
									Toast.LENGTH_SHORT).show();

							if (isChangeComment) {
								commentStr = (commentStr.equals("1")) ? "0"
										: "1";
							}
							if (isChangeMessage) {
								messageStr = (messageStr.equals("1")) ? "0"
										: "1";
							}
							if (isChangeSpace) {
								spaceStr = (spaceStr.equals("1")) ? "0" : "1";
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isChangeComment) {
						isChangeComment = false;
					}
					if (isChangeMessage) {
						isChangeMessage = false;
					}
					if (isChangeSpace) {
						isChangeSpace = false;
					}

					break;
				// Message 5 carries the bare privacy object and refreshes both the live strings
				// and val.
				case 5:
					try {
						JSONObject data = new JSONObject(msg.obj.toString());
						LogUtils.log("获取隐私设置getPrivacy=" + msg.obj.toString());
						spaceStr = data.getString("space");
						commentStr = data.getString("comment_weibo");
						messageStr = data.getString("message");
						val[0] = spaceStr;
						val[1] = commentStr;
						val[2] = messageStr;
						updateViews();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}
		};
	}

	@Override
	protected void findViewByids() {
		ctvMessageFree = (CheckedTextView) findViewById(R.id.message_free);
		cbCommentAll = (CheckBox) findViewById(R.id.tv_comment_all);
		cbCommentFollow = (CheckBox) findViewById(R.id.tv_comment_follow);
		cbSpaceAll = (CheckBox) findViewById(R.id.tv_space_all);
		cbSpaceFollow = (CheckBox) findViewById(R.id.tv_space_follow);
		cbMessageAll = (CheckBox) findViewById(R.id.tv_sixin_all);
		cbMessageFollow = (CheckBox) findViewById(R.id.tv_sixin_follow);

		layoutAllMessage = (RelativeLayout) findViewById(R.id.rl_all_message);
		layoutFollowMessage = (RelativeLayout) findViewById(R.id.rl_follow_message);
		layoutCommentAll = (RelativeLayout) findViewById(R.id.ll_re_pass);
		layoutCommentFollow = (RelativeLayout) findViewById(R.id.rl_pravicy_manage);
		layoutSpaceAll = (RelativeLayout) findViewById(R.id.RelativeLayout04);
		layoutSpaceFollow = (RelativeLayout) findViewById(R.id.RelativeLayout06);

		ctvAutoLocation = (CheckedTextView) findViewById(R.id.ctv_auto_location);
		cbAutoLocation = (CheckBox) findViewById(R.id.bt_auto_location);
		cbGroupThrough = (CheckBox) findViewById(R.id.bt_group_through);
	}

	@Override
	protected void initListener() {
		ttvTitle.setTitle(getString(R.string.tv_privacy_setting));

		ttvTitle.setIvToolbarBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		layoutCommentAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row checks connectivity first and only toasts when offline, so no field
				// changes without a request.
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// Skips the request when All is already ticked or a comment change is pending;
					// All sends 0 and Follow sends 1.
					if (!isChangeComment && !cbCommentAll.isChecked()) {
						isChangeComment = true;
						commentStr = "0";
						snapshotCurrentValues();
						setPrivacy("comment_weibo", 0);
					}
				}
			}
		});
		layoutCommentFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!isChangeComment && !cbCommentFollow.isChecked()) {
						isChangeComment = true;
						commentStr = "1";
						snapshotCurrentValues();
						setPrivacy("comment_weibo", 1);
					}
				}
			}
		});
		layoutAllMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.log("isChangeMessage=" + isChangeMessage
							+ ";tv_message_all.isChecked()="
							+ cbMessageAll.isChecked());
					// Message rows are gated only by checkbox state, not by isChangeMessage, so
					// they can send while an earlier message request is pending.
					if (!cbMessageAll.isChecked()) {
						cbMessageAll.setChecked(false);
						cbMessageFollow.setChecked(true);
						messageStr = "0";
						snapshotCurrentValues();
						setPrivacy("message", 0);
					}
				}
			}
		});
		layoutFollowMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.log("isChangeMessage=" + isChangeMessage
							+ ";tv_message_follow.isChecked()="
							+ cbMessageFollow.isChecked());
					if (!cbMessageFollow.isChecked()) {
						cbMessageAll.setChecked(true);
						cbMessageFollow.setChecked(false);
						messageStr = "1";
						snapshotCurrentValues();
						setPrivacy("message", 1);
					}
				}
			}
		});
		layoutSpaceAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					// Space rows follow the comment pattern: value 0 for All, 1 for Follow,
					// guarded by isChangeSpace.
					if (!isChangeSpace && !cbSpaceAll.isChecked()) {
						isChangeSpace = true;
						spaceStr = "0";
						snapshotCurrentValues();
						setPrivacy("space", 0);
					}
				}
			}
		});
		layoutSpaceFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UnitSociax.isNetWorkON(layoutCommentAll.getContext())) {
					Toast.makeText(
							layoutCommentAll.getContext(),
							getResources()
									.getString(R.string.net_work_error),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!isChangeSpace && !cbSpaceFollow.isChecked()) {
						isChangeSpace = true;
						spaceStr = "1";
						snapshotCurrentValues();
						setPrivacy("space", 1);
					}
				}
			}
		});
		cbAutoLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox has already toggled when its click listener runs, so isChecked is the
				// new state; this switch stays local and sends nothing.
				PreferenceUtils.saveAutoLocation(cbAutoLocation.isChecked());
			}
		});

		cbGroupThrough.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticked maps to 0 and clear maps to 1; unlike the rows above, no connectivity
				// check runs before the request.
				if(cbGroupThrough.isChecked()){
                  // 状态为选中
					joinGroupNotAudit=0;
				}else{
                  // 状态为非选中
					joinGroupNotAudit=1;
				}
				setPrivacy("join_group_not_audit", joinGroupNotAudit);
			}
		});

		ctvMessageFree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CheckedTextView does not toggle itself on click, so the state is flipped here
				// before it is saved to preferences and cached as "1" or "0".
				ctvMessageFree.toggle();
				PreferenceUtils.saveMessagefree(ctvMessageFree.isChecked());
				if (ctvMessageFree.isChecked()) {
					 AppCacheBean.saveString("message_free","1");
				} else {
					AppCacheBean.saveString("message_free","0");
				}
			}
		});
	}

	/**
	 * Posts one key/value pair to set_privacy; the caller has already written the new value, and
	 * the callbacks either keep it or roll it back.
	 */
	private void setPrivacy(final String type, final int value) {
		String url = AppConfig.apiUrl + "&app=user&act=set_privacy";
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", type);
		params.put("value", value + "");

		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
			@Override
			public void onSuccess(String t,String json) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An unparseable body ends here without redrawing or clearing the pending flags.
				if (jsonObj == null) {
					return;
				}
				int code =jsonObj.optInt("code");
				String msg = jsonObj.optString("msg");
				if(!TextUtils.isEmpty(msg)){
					ToastsUtils.ShowToastString(mActivity,msg);
				}

				// A nonzero code flips joinGroupNotAudit and the group checkbox, e.g. 0 becomes 1
				// and the box clears; this branch does not look at type.
				if(code != 0 && joinGroupNotAudit==0){
					joinGroupNotAudit=1;
					cbGroupThrough.setChecked(false);
				}
				else if(code != 0 && joinGroupNotAudit==1){
					joinGroupNotAudit=0;
					cbGroupThrough.setChecked(true);
				}
				// Code 0 redraws from the strings set before the call and clears the pending
				// flags.
				if(code==0){
					updateViews();
				}
			}

			@Override
			public void onError(HttpError e) {
				Toast.makeText(mActivity, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
				// Restores the value opposite to the one sent, then redraws.
				revertPrivacy(type, value);
			}
		});
	}

	private void revertPrivacy(String type, int value) {
		// Every setting has two states, so the pre-request value is the inverse: sending 1
		// restores "0", sending 0 restores "1".
		String old = (value == 1) ? "0" : "1";
		if ("join_group_not_audit".equals(type)) {
			// The join flag is an int and is inverted directly, e.g. value 0 restores 1, and
			// updateViews then clears the box; an unmatched type only redraws.
			joinGroupNotAudit = (value == 0) ? 1 : 0;
		} else if ("comment_weibo".equals(type)) {
			commentStr = old;
		} else if ("space".equals(type)) {
			spaceStr = old;
		} else if ("message".equals(type)) {
			messageStr = old;
		}
		updateViews();
	}

	private void snapshotCurrentValues() {
		currentval[0] = spaceStr;
		currentval[1] = commentStr;
		currentval[2] = messageStr;
	}

	/**
	 * The one place that pushes the fields into the widgets; it also clears the isChange flags, so
	 * it must run after any outcome that should allow another tap.
	 */
	private void updateViews() {
		currentval[0] = spaceStr;
		currentval[1] = commentStr;
		currentval[2] = messageStr;
		if (joinGroupNotAudit == 0) {
			cbGroupThrough.setChecked(true);
		} else {
			cbGroupThrough.setChecked(false);
		}
		LogUtils.log("设置权限space=" + spaceStr + ";comment=" + commentStr
				+ ";message=" + messageStr);
		if (isChangeComment) {
			isChangeComment = false;
		}
		if (isChangeMessage) {
			isChangeMessage = false;
		}
		if (isChangeSpace) {
			isChangeSpace = false;
		}

		// Only the exact string "1" selects Follow; "0", empty or any other value selects All,
		// e.g. spaceStr "1" ticks cbSpaceFollow and clears cbSpaceAll.
		if ("1".equals(spaceStr)) {
			cbSpaceAll.setChecked(false);
			cbSpaceFollow.setChecked(true);
		} else {
			cbSpaceAll.setChecked(true);
			cbSpaceFollow.setChecked(false);
		}
		if ("1".equals(commentStr)) {
			cbCommentAll.setChecked(false);
			cbCommentFollow.setChecked(true);
		} else {
			cbCommentAll.setChecked(true);
			cbCommentFollow.setChecked(false);
		}
		if ("1".equals(messageStr)) {
			cbMessageAll.setChecked(false);
			cbMessageFollow.setChecked(true);
		} else {
			cbMessageAll.setChecked(true);
			cbMessageFollow.setChecked(false);
		}

	}

	private void initCheckStates() {
		loadPrivacy();
		// Local switches come from preferences; the auto-location checkbox and checked text view
		// both read the same value.
		ctvMessageFree.setChecked(PreferenceUtils.getMessagefree());
		cbAutoLocation.setChecked(PreferenceUtils.getAutoLocation());
		ctvAutoLocation.setChecked(PreferenceUtils.getAutoLocation());
	}

	private  void loadPrivacy(){
		// Cached JSON is shown first so the screen is filled before the network reply; an empty
		// cache leaves the fields blank until then.
		String cachedJson=AppCacheBean.getString(userId + cacheKeySuffix);
		if(!TextUtils.isEmpty(cachedJson)){
			parsePrivacy(cachedJson);
		}
		String url = AppConfig.apiUrl + "&app=user&act=user_privacy";
		Map<String, String> params = new HashMap<String, String>();
		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
			@Override
			public void onSuccess(String t, String json) {
				// A non-empty reply replaces the cache and redraws; on error the cached values
				// stay on screen.
				if (!TextUtils.isEmpty(json)) {
					AppCacheBean.saveString(userId + cacheKeySuffix, json);
					parsePrivacy(json);
				}
			}

			@Override
			public void onError(HttpError e) {
			}
		});
	}

	private void parsePrivacy(String json){
		try {
			JSONObject obj = new JSONObject(json);
			// getString throws on a missing key, which skips updateViews; fields set before that
			// key keep their new values, e.g. no "message" leaves space and comment updated but
			// not drawn.
			spaceStr = obj.getString("space");
			commentStr = obj.getString("comment_weibo");
			messageStr = obj.getString("message");
			// optInt gives 0 when the key is absent, which ticks the group checkbox.
			joinGroupNotAudit = obj.optInt("join_group_not_audit"); //是否需要审核进群0:需要 1:不需要
			val[0] = spaceStr;
			val[1] = commentStr;
			val[2] = messageStr;
			updateViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

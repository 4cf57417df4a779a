/*
 * Displays one notice passed in the "message" extra by MyMessageActivity: its title, its ctime and
 * its info, which is rendered into contentText through UnitSociax. It then reports the notice's
 * nid to the server as read. Nothing is shown or sent when the extra is missing.
 */
package com.m.seek.android.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.my.NoticeMessage;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * 系统消息
 */
public class MyMessageDetailActivity extends BaseActivity {
	private TextView titleText,timeText,contentText;
	
	@Override
	public int getContentViewId() {
		return R.layout.act_my_message_detail;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		ttvTitle.setTitle(getString(R.string.notice_message));
		ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Anim.exit(mActivity);
			}
		});
		
		NoticeMessage message = (NoticeMessage) getIntent().getSerializableExtra("message");
		if (message != null) {
			titleText.setText(message.getTitle());
			// A UnitSociax instance is built with this activity before the static display call,
			// and the instance is not kept.
			new UnitSociax(mActivity);
			UnitSociax.showContentLinkViewAndLinkMovementNew(message.getInfo(),contentText);
			timeText.setText(message.getCtime());
			
			markAsRead(message.getNid());//设置为已读
		}
	}
	

	@Override
	protected void findViewByids() {
		titleText = (TextView) findViewById(R.id.tv_title);
		timeText = (TextView) findViewById(R.id.tv_time);
		contentText = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initListener() {

	}
	
	
	/**
	 * Sends the notice id as "nid". Success does nothing further, and errors appear as a toast.
	 */
	private void markAsRead(String key){
		String url = AppConfig.apiUrl	+ "&app=notifications&act=read";
		HashMap<String,String> params =new HashMap<String,String>();
		params.put("nid", key);
		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {

			@Override
			public void onSuccess(String t, String response) {
				onMessageRead(t, response);
			}

			public void onMessageRead(String t, String response) {
			}

			@Override
			public void onError(HttpError error) {
				ToastsUtils.show(error.getMessage());
			}

		});
	}

}

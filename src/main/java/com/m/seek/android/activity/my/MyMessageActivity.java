/*
 * Shows the system notice list. On create it asks the server to clear all unread marks and sets an
 * item click that opens MyMessageDetailActivity with the tapped message. Each onResume resets
 * paging and reloads, and loadMessages calls itself page by page, adding each page to messages,
 * until the server reports finished "1". Only then is the adapter set, or the empty layout shown
 * when nothing was collected.
 */
package com.m.seek.android.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.MyMessageAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.NoticeMessage;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.EmptyLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息
 */
public class MyMessageActivity extends BaseActivity{
	private ListView messageList;
	private List<NoticeMessage> messages;
	/**
	 * Points at the same list the adapter was given, so click positions index the rows on screen.
	 */
	private List<NoticeMessage> shownMessages;
	private MyMessageAdapter messageAdapter;
	/**
	 * Paging cursor sent as "tag": "0" for the first page, then the tag returned by each
	 * unfinished page.
	 */
	private String pageTag = "0";// 分页
	private EmptyLayout emptyLayout;
	
	@Override
	public int getContentViewId() {
		return R.layout.act_my_message;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		markAllRead();
		ttvTitle.setTitle(getString(R.string.notice_message));
		ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Anim.exit(mActivity);
			}
		});
		
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeMessage message = shownMessages.get(position);
				Intent intent = new Intent(mActivity, MyMessageDetailActivity.class);
				intent.putExtra("message", message);
				startActivity(intent);
				Anim.in(mActivity);
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting here instead of in init means returning from the detail screen reloads the
		// whole list from the first page.
		pageTag = "0";
		messages = new ArrayList<NoticeMessage>();
		loadMessages();
	}

	@Override
	protected void findViewByids() {
		messageList = (ListView) findViewById(R.id.lv_my_message);
		emptyLayout = (EmptyLayout) findViewById(R.id.el_error);
		emptyLayout.setNoDataContent(getString(R.string.no_data));
		// Starts hidden; loadMessages switches it to NODATA when the finished list is empty.
		emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
	}

	@Override
	protected void initListener() {

	}
	
	
	/**
	 * The response body is ignored; only errors are shown, as a toast.
	 */
	private void markAllRead() {
		String url = AppConfig.apiUrl	+ "&app=notifications&act=clearAllUnreadMsg";
		HashMap<String, String> params = new HashMap<String, String>();
		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {

			@Override
			public void onSuccess(String t, String response) {
				onUnreadCleared(t, response);
			}

			public void onUnreadCleared(String t, String response) {
			}

			@Override
			public void onError(HttpError error) {
				ToastsUtils.show(error.getMessage());
			}

		});
	}

	private void loadMessages() {
		String url = AppConfig.apiUrl+ "&app=notifications&act=notificationList";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tag", pageTag);

		HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<NoticeMessage>>() {

			@Override
			public void onSuccess( DataListBaseBean<NoticeMessage> t, String response) {
				onMessagesLoaded(t, response);
			}

			public void onMessagesLoaded( DataListBaseBean<NoticeMessage> t, String response) {
				if (t.getList() != null) {
					messages.addAll(t.getList());
				}

				// finished "0" means more pages follow: the returned tag becomes the next cursor
				// and another request is sent, so nothing is displayed until the last page
				// arrives. A value other than "0" or "1" stops paging without showing anything.
				if (t.getFinished().equals("0")) {
					pageTag  = t.getTag();
					loadMessages();
				} else if (t.getFinished().equals("1")) {
					if (messages != null && messages.size() > 0) {
						// A new adapter is built after each completed load, holding the same list
						// instance that item clicks read.
						shownMessages = messages;
						messageAdapter = new MyMessageAdapter(mActivity, messages);
						messageList.setAdapter(messageAdapter);
					}else{
						emptyLayout.setErrorType(EmptyLayout.NODATA);
					}
				}
			}

			@Override
			public void onError(HttpError error) {
				ToastsUtils.show(error.getMessage());
			}

		});
	}



}

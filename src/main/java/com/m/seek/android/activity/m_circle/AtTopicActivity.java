/*
 * A topic picker that shows recommended topics in the content area and runs a live server search
 * as the user types. Each non-empty edit sends a keyword request, and the callbacks drop any
 * response whose query no longer matches the box. Tapping a result posts a RecentTopicBean with id
 * and name on the default EventBus, then returns only the name. Pressing the keyboard's Go action
 * returns the typed text as the topic, whether or not any search matched it. Both paths end in
 * returnTopic, which sets RESULT_OK with the "recent_topic" extra and closes the screen.
 */
package com.m.seek.android.activity.m_circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.fragment.RecommendTopicFragment;
import com.m.seek.android.adapters.m_circle.TopicAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mcircle.RecentTopicBean;
import com.m.seek.android.model.mcircle.TopicBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择话题页面
 */
public class AtTopicActivity extends BaseActivity {
	/**
	 * Created with no data and filled by refresh only when a search returns a non-empty list.
	 */
	private TopicAdapter topicAdapter;
	private EditText searchEdit;
	/**
	 * Visible only while the latest search has results; an empty query, a failed request or an
	 * empty result hides it again.
	 */
	private ListView resultList;
	private RelativeLayout searchBarContainer;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_common;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setMiddleTitle(getString(R.string.topic_title));
		topicAdapter = new TopicAdapter(this, null);
		resultList.setAdapter(topicAdapter);

		RecommendTopicFragment recommendFragment = RecommendTopicFragment.newInstance();
		// Recommended topics fill ll_content by default; search results appear in the separate
		// lv_search list.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, recommendFragment).commit();
	}

	@Override
	protected void findViewByids() {
		resultList = (ListView) findViewById(R.id.lv_search);
		searchEdit = (EditText) findViewById(R.id.input_search_query);
		searchBarContainer = (RelativeLayout)findViewById(R.id.searchBarContainer);
		searchBarContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TopicBean bean = (TopicBean) topicAdapter.getItem(position);
				RecentTopicBean data = new RecentTopicBean();
				data.setTopic_id(bean.getTopic_id());
				data.setTopic_name(bean.getTopic_name());
				// Subscribers receive both id and name, while the activity result below carries
				// only the name.
				EventBus.getDefault().post(data);
				returnTopic(bean.getTopic_name());
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = searchEdit.getText().toString();
                // Clearing the box hides the list and the keyboard instead of sending a request
                // with an empty keyword.
                if (query.length() == 0){
					resultList.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager)searchEdit.getContext() .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				}else {
					// There is no delay between keystrokes, so typing "abc" sends three requests;
					// the query check in the callbacks keeps only the last one.
					searchTopics(query);
				}

			}
		});
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go action returns the raw text. Returning false leaves the editor's
				// default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					returnTopic(searchEdit.getText().toString());
				}
				return false;
			}
		});
	}

	public void returnTopic(String topic) {
		Intent i = new Intent();
		i.putExtra("recent_topic", topic);
		setResult(RESULT_OK, i);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		Anim.exit(this);
		super.onBackPressed();
	}
	/**
	 * 搜索话题
	 */
	private void searchTopics(final String query) {
		// Topic search appends "&app=topic" to the shared API URL and sends the text as the
		// "keyword" parameter.
		String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=topic");
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", query);

		HttpRequestUtil.request(this, url, params, new JsonHttpCallBack<DataListBaseBean<TopicBean>>() {

			@Override
			public void onSuccess(DataListBaseBean<TopicBean> result, String json) {
				// Stale-response guard: if "ab" answers after the box already reads "abc", that
				// result is discarded.
				if (!query.equals(searchEdit.getText().toString())) return;
				showResults(result, json);
			}

			@Override
			public void onError(HttpError error) {
				if (!query.equals(searchEdit.getText().toString())) return;
				resultList.setVisibility(View.GONE);
				ToastsUtils.ShowToastString(AtTopicActivity.this,"搜索失败");
			}

			private void showResults(DataListBaseBean<TopicBean> bean, String json) {
				// A null bean, a null list and an empty list all count as no results.
				if(bean == null || bean.getList() == null || bean.getList().size() == 0){
					resultList.setVisibility(View.GONE);
					ToastsUtils.ShowToastString(AtTopicActivity.this,"暂无搜索结果");
				}else{
					resultList.setVisibility(View.VISIBLE);
					topicAdapter.refresh(bean.getList());
				}
			}

		});
	}
}

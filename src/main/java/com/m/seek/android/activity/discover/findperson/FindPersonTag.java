/*
 * Fetches the list of user tags from the tags endpoint and shows them in a ListView, with the base
 * class's loading dialog on screen while the request runs.
 */
package com.m.seek.android.activity.discover.findperson;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.discover.findperson.FindPersonTagAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.findperson.FindPersonTagBean;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 找人标签列表
 */
public class FindPersonTag extends BaseActivity {
	
	private ListView listView;
	/**
	 * Shared with the adapter and replaced wholesale by each non-null reply.
	 */
	private List<FindPersonTagBean> tags = new ArrayList<FindPersonTagBean>();
	private FindPersonTagAdapter adapter = null;
	
	
	@Override
	public int getContentViewId() {
		return R.layout.act_findperson_tag;
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setMiddleTitle(getString(R.string.find_result_tag));
		// The adapter is created before loadTags, so the callback always has one to notify.
		adapter = new FindPersonTagAdapter(mActivity, tags);
		listView.setAdapter(adapter);

		loadTags();
	}

	
	@Override
	protected void findViewByids() {
		listView = (ListView) findViewById(R.id.listview);
	}



	@Override
	protected void initListener() {
		ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void loadTags() {
		String url = AppConfig.apiUrl + "&app=user&act=tags";
		// Shown before the request and cancelled in both the success and the error callback.
		mLoadingDialog.show();
		// The request carries no parameters beyond the URL.
		HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<DataListBaseBean<FindPersonTagBean>>() {
			
			@Override
			public void onSuccess(DataListBaseBean<FindPersonTagBean> response, String msg) {
				handleResult(response, msg);
			}

			public void handleResult(DataListBaseBean<FindPersonTagBean> result, String msg) {
				mLoadingDialog.cancel();
				if(result != null) {
					// Clearing first means a repeated load replaces the tags rather than appending
					// to them; a null result keeps the old list.
					tags.clear();
					tags.addAll(result.getList());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(HttpError error) {
				mLoadingDialog.cancel();
			}
		});
	}
}

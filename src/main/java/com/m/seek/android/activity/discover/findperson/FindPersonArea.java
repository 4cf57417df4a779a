/*
 * Shows the users in one area: the intent's parallel "names" and "ids" arrays become the title and
 * the city id, and a single search_by_city request asks for 30 users. The reply fills the list
 * through an adapter that shares the results list. The EmptyLayout switches between loading,
 * content, no-data and network-error states as the request progresses. Tapping a row opens that
 * user's profile by uid. The paging marker in tag starts at "0" and is replaced by the marker each
 * non-null reply returns.
 */
package com.m.seek.android.activity.discover.findperson;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.discover.findperson.FindPersonAreaAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.findperson.FindPersonAreaBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.EmptyLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按城市搜索用户列表
 */
public class FindPersonArea extends BaseActivity {

    private ListView listView;
    private EmptyLayout emptyLayout;
    private FindPersonAreaAdapter adapter = null;
    /**
     * Shared with the adapter, so changes made here appear once notifyDataSetChanged is called.
     */
    private List<FindPersonAreaBean> results = new ArrayList<FindPersonAreaBean>();
    /**
     * Paging marker; "0" asks for the first page, and each non-null reply overwrites it with the
     * server's next marker.
     */
    private String tag = "0";




    @Override
    public int getContentViewId() {
        return R.layout.act_findperson_area;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        if (getIntent() != null) {
            String[] area_names = getIntent().getStringArrayExtra("names");
            String[] area_ids = getIntent().getStringArrayExtra("ids");
            if (area_names != null && area_ids != null) {
                StringBuilder names = new StringBuilder();
                String city_id = "";
                // Example: ids {"10","1001",""} with names {"A","B","C"} stops at the empty id,
                // giving the title "A B" and city_id "1001". names must have an entry for each id
                // that is read. If the first id is empty, the title is empty and city_id stays "".
                for (int i = 0; i < area_ids.length; i++) {//ids不为空时添加到title中，遇到空的停止
                    if (!StringUtils.isEmpty(area_ids[i])) {
                        names.append(area_names[i] + " ");
                        city_id = area_ids[i];
                    } else {
                        break;
                    }
                }
                // trim drops the space appended after the last name.
                setMiddleTitle(names.toString().trim());
                // 加载中
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                searchByCity(city_id, tag, 30);
            }
        }
        // The adapter wraps the same results list that the request callback clears and refills.
        adapter = new FindPersonAreaAdapter(mActivity, results);
        listView.setAdapter(adapter);
    }


    @Override
    protected void findViewByids() {
        listView = (ListView) findViewById(R.id.lv_search);
        emptyLayout = (EmptyLayout) findViewById(R.id.el_error);
        // Set here so the NODATA state shows the area-specific message.
        emptyLayout.setNoDataContent(R.string.area_no_data);
    }


    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                // The bean's uid is parsed with Integer.valueOf, so it must be a decimal number or
                // a NumberFormatException is thrown.
                intent.putExtra("uid", Integer.valueOf(results.get(position).getUid()));
                startActivity(intent);
                Anim.in(mActivity);
            }
        });

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 根据城市查询
     *
     * @param city_id 城市id
     * @param tag     搜索上原始标记，下一页时需要传比上一页返回的值
     * @param num     每次返回的条数
     */
    private void searchByCity(String city_id, String tag, int num) {
        String url = AppConfig.apiUrl + "&app=user&act=search_by_city";
        HashMap<String, String> params = new HashMap<String, String>();
        // A null or empty marker falls back to "0", the first-page value.
        if (tag == null || tag.equals("")) {
            tag = "0";
        }
        // String concatenation turns a null city_id into the text "null".
        params.put("city_id", "" + city_id);
        params.put("tag", "" + tag);
        params.put("num", "" + num);
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<FindPersonAreaBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<FindPersonAreaBean> response, String msg) {
                handleResult(response, msg);
            }

            // Each reply replaces the list rather than appending to it, so only the latest page is
            // shown; an empty or null list switches to the no-data state.
            public void handleResult(DataListBaseBean<FindPersonAreaBean> result, String msg) {
                if (result != null) {
                    results.clear();
                    if (result.getList() != null && result.getList().size() > 0) {
                        // 显示内容
                        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        results.addAll(result.getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        // 无数据
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    // Stored even when the list is empty; a null result leaves the previous marker
                    // in place.
                    FindPersonArea.this.tag = result.getTag();
                } else {
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }


            @Override
            public void onError(HttpError error) {
                // 网络错误
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                // The loading indicator gives way to the error state, and the error's display
                // message is shown as a toast.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }
}

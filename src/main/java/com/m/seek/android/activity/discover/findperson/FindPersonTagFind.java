/*
 * Lists the users who carry one tag. The tag id comes from the intent's "id" extra, and a single
 * search_by_tag request asks for 30 users. The reply replaces the rows of a ListView that reuses
 * the area screen's layout, adapter and bean type. Tapping a row opens that user's profile by uid.
 * There is no empty-state view here; errors only raise a toast.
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
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按标签搜索用户列表
 */
public class FindPersonTagFind extends BaseActivity {

    private ListView listView;
    private FindPersonAreaAdapter adapter = null;
    private List<FindPersonAreaBean> results = new ArrayList<FindPersonAreaBean>();
    /**
     * Paging marker sent as "tag"; it starts at "0" and is overwritten by the marker in each
     * non-null reply.
     */
    private String tag = "0";
    /**
     * Tag id from the intent; it stays null if the extra is absent.
     */
    private String id = null;


    @Override
    public int getContentViewId() {
        return R.layout.act_findperson_area;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.find_tag_title));

        // The adapter exists before the request starts, so the callback can notify it.
        adapter = new FindPersonAreaAdapter(mActivity, results);
        listView.setAdapter(adapter);

        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            // The first call always passes the initial marker "0".
            searchByTag(id, tag, 30);
        }
    }


    @Override
    protected void findViewByids() {
        listView = (ListView) findViewById(R.id.lv_search);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                // uid must parse as a decimal integer, or Integer.valueOf throws.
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
     * 根据标签查询
     *
     * @param id  标签id
     * @param tag 搜索上原始标记，下一页时需要传比上一页返回的值
     * @param num 每次返回的条数
     */
    private void searchByTag(String id, String tag, int num) {

        String url = AppConfig.apiUrl + "&app=user&act=search_by_tag";
        HashMap<String, String> params = new HashMap<String, String>();
        // A null or empty marker falls back to "0", the first-page value.
        if (tag == null || tag.equals("")) {
            tag = "0";
        }
        // tag_id selects the tag to search by, while tag is the paging marker; a null id is sent
        // as the text "null".
        params.put("tag_id", "" + id);
        params.put("tag", "" + tag);
        params.put("num", "" + num);
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<FindPersonAreaBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<FindPersonAreaBean> response, String msg) {
                handleResult(response, msg);
            }

            public void handleResult(DataListBaseBean<FindPersonAreaBean> result, String msg) {
                // A non-null reply replaces the list with this page only; a null reply leaves both
                // the rows and the marker as they were.
                if (result != null) {
                    results.clear();
                    results.addAll(result.getList());
                    adapter.notifyDataSetChanged();
                    FindPersonTagFind.this.tag = result.getTag();
                }
            }


            @Override
            public void onError(HttpError error) {
                // On failure only a toast appears, and the current rows stay.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }
}

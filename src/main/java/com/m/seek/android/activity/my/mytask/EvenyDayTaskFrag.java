/*
 * Shows the daily task list. init attaches an adapter to the shared tasks list and then requests
 * the daily task endpoint. On success the list contents are replaced and the adapter is refreshed;
 * on failure the fragment only shows a toast.
 */
package com.m.seek.android.activity.my.mytask;

import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.mytask.AdapterDailyTask;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.mytask.ModelDailyOrMainTask;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;

public class EvenyDayTaskFrag extends BaseFragment {

    private ListView listView;

    private AdapterDailyTask adapter;

    /**
     * The adapter is given this same list object, so the response handler refills it in place
     * rather than replacing it.
     */
    private ArrayList<ModelDailyOrMainTask> tasks = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.frag_my_daily_task;
    }

    @Override
    protected void findViewByids() {
        listView = (ListView) findView(R.id.lv_daily_task);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init() {

        // This uses listView, so findViewByids must already have run.
        adapter = new AdapterDailyTask(activity, tasks);
        listView.setAdapter(adapter);

        loadDailyTasks();
    }


    private void loadDailyTasks() {
        // The daily list is selected by the app and act query parameters appended to the base URL.
        String url = AppConfig.API_BASE_URL + "&app=task&act=daily";
        HttpRequestUtil.request(activity, url, null, new JsonHttpCallBack<DataListBaseBean<ModelDailyOrMainTask>>() {
            @Override
            public void onSuccess(DataListBaseBean<ModelDailyOrMainTask> jsonObj, String jsonString) {
                handleTasks(jsonObj, jsonString);
            }

            @Override
            public void onError(HttpError httpError) {
                ToastsUtils.show(httpError.getDisplayMessage());
            }

            // A null response or a null list leaves the current rows untouched. Otherwise the old
            // rows are dropped before the new ones are added, so a reload never duplicates
            // entries.
            public void handleTasks(DataListBaseBean<ModelDailyOrMainTask> modelBase, String jsonString) {
                if (modelBase != null && modelBase.getList() != null) {
                    tasks.clear();
                    tasks.addAll(modelBase.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}

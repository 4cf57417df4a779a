/*
 * Shows the main-line task list in the same way as the daily tab. init attaches an adapter to the
 * tasks list and fetches the main_line task endpoint. On success it refills the list and notifies
 * the adapter, while an error only raises a toast.
 */
package com.m.seek.android.activity.my.mytask;

import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.mytask.MyMainTaskAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.mytask.ModelDailyOrMainTask;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;

public class MainTaskFrag extends BaseFragment {

    private ListView listView;

    private MyMainTaskAdapter adapter;

    /**
     * This list is shared between the adapter and the response handler and is refreshed in place.
     */
    private ArrayList<ModelDailyOrMainTask> tasks = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.frag_my_main_task;
    }

    @Override
    protected void findViewByids() {
        listView = (ListView) findView(R.id.lv_main_task);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init() {
        // This depends on the listView set by findViewByids, which must run first.
        adapter = new MyMainTaskAdapter(activity, tasks);
        listView.setAdapter(adapter);

        loadMainTasks();
    }

    private void loadMainTasks() {
        String url = AppConfig.API_BASE_URL + "&app=task&act=main_line";
        HttpRequestUtil.request(activity, url, null, new JsonHttpCallBack<DataListBaseBean<ModelDailyOrMainTask>>() {
            @Override
            public void onSuccess(DataListBaseBean<ModelDailyOrMainTask> jsonObj, String jsonString) {
                handleTasks(jsonObj, jsonString);
            }

            @Override
            public void onError(HttpError httpError) {
                ToastsUtils.show(httpError.getDisplayMessage());
            }

            // The update is skipped when the response or its list is null, keeping whatever was
            // shown, whereas an empty list clears the rows. Clearing before adding means repeated
            // loads replace the rows rather than append to them.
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

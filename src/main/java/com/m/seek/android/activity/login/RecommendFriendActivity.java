/*
 * Shows a grid of suggested users from the server's user search action, with every user
 * preselected, and offers two ways forward. init attaches an empty adapter and covers the grid
 * with a loading view until the request returns. On success the adapter is filled and all users
 * are checked; on error the loading view is simply hidden. Confirming hands the adapter's data to
 * AddRcdFriendService and opens RecommendChannelActivity, while skipping opens the same screen
 * without starting the service.
 */
package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.login.RecommendFriendAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.service.AddRcdFriendService;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.contactsview.LoadingView;
import com.quadavio.library.net.HttpHelper;

import java.io.Serializable;

public class RecommendFriendActivity extends BaseActivity {


    private RecommendFriendAdapter adapter;
    private GridView recommendGrid;
    private Button finishButton;
    private LoadingView loadingView;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_recommend_friend;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // The adapter starts with null data so the grid can be attached at once; setData replaces
        // it when the request succeeds. init relies on recommendGrid and loadingView having been
        // assigned in findViewByids.
        adapter=new RecommendFriendAdapter(mActivity,null);
        recommendGrid.setAdapter(adapter);
        loadingView.show(recommendGrid);
        // The action query is appended to the configured API base URL.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=search");
        HttpHelper.request(mActivity, url, null, new JsonHttpCallBack<DataListBaseBean<UserHomeInfoBean>>() {
            @Override
            public void onSuccess(DataListBaseBean data, String json) {
                handleUsers(data,json);
            }

            public void handleUsers(DataListBaseBean dataListBaseBean, String json){
                    adapter.setData(dataListBaseBean.getList());
                    loadingView.hide(recommendGrid);
                // Runs after setData, so every fetched user starts out selected.
                adapter.setAllCheck();
            }

            @Override
            public void onError(HttpError error) {
                // On failure the grid stays empty and nothing retries the request.
                loadingView.hide(recommendGrid);
            }
        });
    }


    @Override
    protected void findViewByids() {

        finishButton= (Button) findViewById(R.id.btn_finish);
        recommendGrid= (GridView) findViewById(R.id.gv_rcd_friend);
        loadingView= (LoadingView) findViewById(R.id.load_view);
        // The right toolbar text is the skip action, and the back arrow is hidden because back
        // presses are ignored below.
        ttvTitle.setToolbarRightText("跳过");
        ttvTitle.setIvToolBarBackVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommendFriendActivity.this, RecommendChannelActivity.class));
                finish();
                Anim.in(mActivity);
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addFriendDb=new Intent(RecommendFriendActivity.this, AddRcdFriendService.class);
                // The list from getData must be Serializable, or this cast throws
                // ClassCastException before the service starts.
                addFriendDb.putExtra("users", (Serializable) adapter.getData());
                startService(addFriendDb);
                startActivity(new Intent(RecommendFriendActivity.this, RecommendChannelActivity.class));
                finish();
                Anim.in(mActivity);
            }
        });

    }

    /**
     * Left empty so back does nothing; leaving this screen is possible only through skip or
     * finish.
     */
    @Override
    public void onBackPressed() {
    }
}

/*
 * Shows recommended channels in a grid, fetched from the channel recommend endpoint, with all of
 * them checked once loaded. The finish button starts AddRcdFriendService with the adapter's data,
 * then moves on to RegisterDoneActivity; the toolbar skip text moves on without starting the
 * service. The toolbar back icon is hidden and the back key does nothing, so these two buttons are
 * the way forward.
 */
package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.login.RecommendChannelAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.ChannelBean;
import com.m.seek.android.service.AddRcdFriendService;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.contactsview.LoadingView;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.Serializable;

/**推荐频道*/

public class RecommendChannelActivity extends BaseActivity {

  private Button finishButton;
  private LoadingView loadingView;
  private GridView channelGrid;
  private RecommendChannelAdapter adapter;

  @Override
  public int getContentViewId() {
    return R.layout.fragment_recommend_channel;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // Uses channelGrid and loadingView, so findViewByids must already have assigned them; the
    // adapter starts with no data.
    adapter=new RecommendChannelAdapter(mActivity,null);
    channelGrid.setAdapter(adapter);
    loadingView.show(channelGrid);
    String mUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=channel&act=recommend");
    // No parameters are sent; on error nothing happens, so the loading view stays shown.
    HttpRequestUtil.request(mActivity, mUrl, null, new JsonHttpCallBack<DataListBaseBean<ChannelBean>>() {
      @Override
      public void onSuccess(DataListBaseBean<ChannelBean> result, String msg) {
        adapter.setData(result.getList());
        loadingView.hide(channelGrid);
        // Checks every channel only after the data is set, so finishing without changes selects
        // all of them.
        adapter.setAllCheck();
      }

      @Override
      public void onError(HttpError error) {

      }
    });
  }

  @Override
  protected void findViewByids() {
    finishButton = findViewById(R.id.btn_finish);
    channelGrid = findViewById(R.id.gv_rcd_friend);
    loadingView = findViewById(R.id.inc_loading);
    finishButton.setText("完成");
    ttvTitle.setToolbarRightText("跳过");
    ttvTitle.setIvToolBarBackVisibility(View.GONE);
  }

  @Override
  protected void initListener() {
    ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(RecommendChannelActivity.this,RegisterDoneActivity.class));
        finish();
        Anim.in(mActivity);
      }
    });
    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent addChannelServiceIntent = new Intent(RecommendChannelActivity.this, AddRcdFriendService.class);
        // Passes the adapter's whole list, cast to Serializable.
        addChannelServiceIntent.putExtra("channel", (Serializable) adapter.getData());
        startService(addChannelServiceIntent);
        startActivity(new Intent(RecommendChannelActivity.this,RegisterDoneActivity.class));
        finish();
        Anim.in(mActivity);
      }
    });
  }

  /**
   * The empty override swallows the back key, so the user cannot return to registration from here.
   */
  @Override
  public void onBackPressed() {

  }


}

/*
 * Lists users near the device's position, with pull-to-refresh and paging. A single high-accuracy
 * AMap location fix triggers the first load, and its coordinates are kept for later refreshes and
 * page loads. Each load sends lng, lat, the paging tag and a page size of 20; the reply's tag and
 * finished flag drive the next page, and a tag of "0" clears the list first. A broadcast receiver
 * registered at startup updates a listed user's follow state, and onDestroy releases the location
 * client and unregisters the receiver.
 */
package com.m.seek.android.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.m.seek.android.R;
import com.m.seek.android.adapters.UserFollowingListNewAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class FindPeopleNearByFragment extends BaseFragment implements AdapterView.OnItemClickListener, AMapLocationListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private UserFollowingListNewAdapter followingAdapter;
    private BroadcastReceiver updateReceiver;

    /**
     * Paging cursor sent as tag. It is "0" on pull-to-refresh and otherwise whatever tag the last
     * reply returned. The first load after the fix sends the initial empty string, so the list is
     * not cleared for it.
     */
    private String pageTag = "";
    private String pageSize = "20";
    /**
     * Last successful fix, reused by refresh and load-more; both coordinates stay 0.0 until the
     * first fix arrives.
     */
    private double latitude;

    private double longitude;
    /**
     * Becomes true once a reply reports finished as "1", after which load-more stops requesting
     * pages.
     */
    private boolean loadFinished = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_follow;
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rf_refresh);
        listView = (ListView) findView(R.id.lv_listview);
    }

    @Override
    protected void initData() {
        refreshLayout.setDelegate(this);
        listView.setOnItemClickListener(this);
        followingAdapter = new UserFollowingListNewAdapter(getActivity());
        listView.setAdapter(followingAdapter);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(),true));
    }

    @Override
    protected void initListeners() {
        // Location comes first, because the list only loads from onLocationChanged.
        startLocation();

        registerUpdateReceiver();
    }

    public void startLocation() {
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a single fix rather than continuous updates, so the stored coordinates come
        // from that one fix.
        locationOption.setOnceLocation(true);
        locationClient.setLocationListener(this);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        // Undoes the registration made in registerUpdateReceiver, which runs from initListeners.
        getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * 启动 动态添加 监听关注接口参数变化的 广播接收器
     */
    protected void registerUpdateReceiver() {

        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the follow-update action is handled. A uid of 0, the default when the extra
                // is missing, is ignored.
                if (intent.getAction().equals("anxiniuhui.update_follow_user")) {
                    int uid = intent.getIntExtra("uid", 0);
                    int isFollow = intent.getIntExtra("follow", 0);
                    if (uid > 0) {
                        updateFollowState(uid, isFollow);
                    }

                }
            }
        };

        IntentFilter updateFilter = new IntentFilter(
                "anxiniuhui.update_follow_user");
        if (updateFilter != null) {
            getActivity().registerReceiver(updateReceiver, updateFilter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's id is used as the index into the adapter.
        SearchUserBean user = followingAdapter.getItem((int) id);
        // Tapping your own entry does nothing; any other user's profile screen opens with their
        // uid.
        if (user != null && SessionManager.getInstance().getUid()!=user.getUid()) {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", user.getUid());
            ActivityStack.startActivity(getActivity(),UserInfoActivity.class,bundle);
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Loads with the fresh fix, then stores it so later refreshes and page loads reuse
                // the same coordinates.
                loadNearbyUsers(aMapLocation.getLongitude(), aMapLocation.getLatitude());
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();

            } else {
                //定位失败
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo();
                Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts paging at tag "0", which makes handleResult clear the list before
        // adding the new first page.
        pageTag = "0";
        loadNearbyUsers(longitude, latitude);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!loadFinished) {
            loadNearbyUsers(longitude, latitude);
        }
        // Returns whether a page load was started.
        return !loadFinished;
    }

    private void updateFollowState(int uid, int follow) {
        // Updates only the first row with this uid, then redraws the list; a uid that is not
        // listed leaves the data unchanged.
        for (int i = 0 ; i<followingAdapter.getCount();i++){
            if (followingAdapter.getItem(i).getUid() == uid) {
                followingAdapter.getItem(i).setIs_follow(String.valueOf(follow));
                break;
            }
        }
        followingAdapter.notifyDataSetChanged();


    }


    public void loadNearbyUsers(double lng, double lat) {
        // Builds the endpoint from the base API URL plus the user module's bersebelahan action.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=user&act=bersebelahan");
        Map<String,String> params = new HashMap<>();
        params.put("lng",String.valueOf(lng));
        params.put("lat",String.valueOf(lat));
        params.put("tag",pageTag);
        params.put("num",pageSize);

        HttpRequestUtil.request(getActivity(), url,params,new JsonHttpCallBack<DataListBaseBean<SearchUserBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<SearchUserBean> response, String message) {
                handleResult(response, message);
            }

            public void handleResult(DataListBaseBean<SearchUserBean> response, String msg) {

                // Both end calls are made whatever kind of load this was, so whichever indicator
                // is showing stops.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();

                // Checked before pageTag is overwritten below: a refresh replaces the list, and
                // other loads append to it.
                if ("0".equals(pageTag)) {
                    followingAdapter.clear();
                }
                pageTag = response.getTag();
                // A finished value of "1" ends paging; any other value, including null, leaves
                // load-more enabled.
                loadFinished = "1".equals(response.getFinished());
                if (response.getList() != null) {
                    followingAdapter.addMoreData(response.getList());
                }
            }

            @Override
            public void onError(HttpError error) {
                // On error the paging state is left as it was, so the next attempt requests the
                // same page.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
            }
        });
    }
}

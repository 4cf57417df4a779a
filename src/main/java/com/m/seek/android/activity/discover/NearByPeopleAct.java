/*
 * Finds people near a location and lists them, either under an AMap map or, where AMap has no map
 * data for that point, in a list shown without the map. Enabling my-location on the map leads to
 * activate(), which takes one high-accuracy fix; onLocationChanged then picks the layout and
 * starts the first query. Every query goes through loadNearbyPeople, which posts the shared filter
 * and cursor fields (sex, tag) and the query point (lng, lat), then fills one adapter shared by
 * both lists. Map taps, pull-to-refresh and the filter dialog reset the cursor to "0" so the list
 * is replaced. Load-more keeps the server's cursor until the server reports it is finished.
 */
package com.m.seek.android.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.common.NearPeopleAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.NearPeopleBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the map's location source, its map tap and load listener, the
 * reverse-geocode listener and the delegate of both refresh layouts, so every callback acts on the
 * fields below.
 */
public class NearByPeopleAct extends BaseActivity implements AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        GoogleApiClient.OnConnectionFailedListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private int page = 1;
    /**
     * Starts as true, so results that arrive before the first fix is handled are attached to the
     * list under the map.
     */
    private boolean inChina = true;
    private MapView mapView;
    private BGARefreshLayout refreshLayout, refreshLayoutOut;
    private FrameLayout mapContainer;
    private ListView listPoi, listPoiOut;
    private NearPeopleAdapter adapter;
    private boolean fromChat;
    private TextView addressText;
    private AMap aMap;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private String road;
    private GeocodeSearch geocodeSearch;
    /**
     * Coordinates of the last successful device fix, kept so activate() can query again without a
     * new fix.
     */
    private double longitude, latitude;
    /**
     * The point sent to the server: the device fix, or the last tapped map point.
     */
    private double lng, lat;
    private AlertDialogView screenDialog;
    /**
     * sex is the gender filter ("0" none, "1" and "2" set by the two single-gender options); tag
     * is the paging cursor, where "0" means start over and clear the list.
     */
    private String sex = "0", tag = "0";
    private Marker marker;
    //是否加载了所有
    private boolean finished = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_near_by_people;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        readIntentExtras();
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    protected void findViewByids() {
        // The dialog is built once here, and its option views are looked up again each time it is
        // shown.
        screenDialog = new AlertDialogView(mActivity, R.layout.popwin_screen);
        addressText = (TextView) findViewById(R.id.tv_address);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rf_refresh);
        mapContainer = (FrameLayout) findViewById(R.id.fr_map);
        refreshLayoutOut = (BGARefreshLayout) findViewById(R.id.rf_refresh_out);
        listPoi = (ListView) findViewById(R.id.list_poi);
        listPoiOut = (ListView) findViewById(R.id.list_poi_out);

        //            --------------   titleBar配置   -----------------
        ttvTitle.setTitle(getString(R.string.find_near));
        ttvTitle.setIvRightRes(R.drawable.icon_screen);
        // Each option sets tag to "0" before reloading, so the filtered results replace the
        // current list instead of being appended.
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenDialog.show();
                TextView tvNoGender = (TextView) screenDialog.findViewById(R.id.tv_no_gender);
                TextView tvManOnly = (TextView) screenDialog.findViewById(R.id.tv_only_man);
                TextView tvWomanOnly = (TextView) screenDialog.findViewById(R.id.tv_only_woman);
                TextView tvCancel = (TextView) screenDialog.findViewById(R.id.tv_cancel);
                RelativeLayout rlOut = (RelativeLayout) screenDialog.findViewById(R.id.rl_pop);
                // Tapping the area around the options closes the dialog without changing the
                // filter.
                rlOut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenDialog.dismiss();
                    }
                });

                // sex "0" sends no gender restriction.
                tvNoGender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tag = "0";
                        sex = "0";
                        loadNearbyPeople();
                        screenDialog.dismiss();
                    }
                });

                tvManOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tag = "0";
                        sex = "1";
                        loadNearbyPeople();
                        screenDialog.dismiss();
                    }
                });

                tvWomanOnly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tag = "0";
                        sex = "2";
                        loadNearbyPeople();
                        screenDialog.dismiss();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        screenDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The from_chat flag defaults to false when the extra is absent.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        fromChat = intent.getBooleanExtra("from_chat", false);
    }

    /**
     * MapView needs the host's lifecycle calls passed on to it so it can create, pause, resume,
     * save and free its map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The null guard makes setup run at most once, even if this is called again.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示地图上的放大缩小按钮
            aMap.setLocationSource(this);// 设置定位监听
            // Turning on my-location makes the map call activate() on this location source, which
            // starts locating.
            aMap.setMyLocationEnabled(true);
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));// 地图大小
            aMap.setMyLocationStyle(new MyLocationStyle());
            aMap.getUiSettings().setMyLocationButtonEnabled(true); // 是否显示定位按钮

            aMap.setOnMapClickListener(this);
            aMap.setOnMapLoadedListener(this);
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);// 逆地理
        }
    }

    @Override
    protected void initListener() {
        adapter = new NearPeopleAdapter(mActivity);

        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        refreshLayoutOut.setDelegate(this);
        refreshLayoutOut.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A row id below zero (for example a header or footer row) is ignored.
        listPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0) {
                    NearPeopleBean bean = adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    // The uid string is parsed as an int; a non-numeric uid throws
                    // NumberFormatException.
                    bundle.putInt("uid", Integer.parseInt(bean.getUid()));
                    ActivityStack.startActivity(mActivity, UserInfoActivity.class, bundle);
                }

            }
        });

        // The fallback list reads from the same adapter, because only one of the two lists is
        // visible at a time.
        listPoiOut.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0) {
                    NearPeopleBean bean = adapter.getItem(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", Integer.parseInt(bean.getUid()));
                    ActivityStack.startActivity(mActivity, UserInfoActivity.class, bundle);
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16.1f));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // No listener means the source was deactivated, so a late fix is dropped.
        if (locationListener == null || aMapLocation == null) {
            return;
        }
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latitude = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            CoordinateConverter converter = new CoordinateConverter(this);
            // Decides the layout: a point with AMap data shows the map, and any other point shows
            // only the fallback list.
            inChina = CoordinateConverter.isAMapDataAvailable(latitude, longitude);
            // Outside coverage there is no map to update or road to show, so the query point is
            // set from the fix and people are loaded at once.
            if (!inChina) {
                mapContainer.setVisibility(View.GONE);
                refreshLayoutOut.setVisibility(View.VISIBLE);
                lng = aMapLocation.getLongitude();
                lat = aMapLocation.getLatitude();
                loadNearbyPeople();
            } else {
                mapContainer.setVisibility(View.VISIBLE);
                refreshLayoutOut.setVisibility(View.GONE);
                road = aMapLocation.getRoad();
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16.1f));
                showLocationAddress(aMapLocation);
            }
            LogUtils.log("坐标-----------------------------------:", latitude + "--------" + longitude);
        } else {
            // A non-zero error code means the fix failed; the user is told and no query is sent.
            Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(mActivity);
        super.onBackPressed();
    }

    private void showLocationAddress(AMapLocation aMapLocation) {
        String road = aMapLocation.getRoad();
        addressText.setText("当前位置：" + road);
        lng = aMapLocation.getLongitude();
        lat = aMapLocation.getLatitude();
        loadNearbyPeople();
    }

    /**
     * Sends one page request for the current filter, cursor and query point; the results are
     * handled in the callback below.
     */
    private void loadNearbyPeople() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=bersebelahan");
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        params.put("sex", sex);
        // Asks for at most 20 people per page.
        params.put("num", "20");
        params.put("lng", lng + "");
        params.put("lat", lat + "");
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<NearPeopleBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<NearPeopleBean> o, String s) {
                handleResult(o, s);
            }

            // Both refresh layouts share this delegate, so both spinners are stopped whichever one
            // started the request.
            public void handleResult(DataListBaseBean<NearPeopleBean> response, String source) {
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                refreshLayoutOut.endLoadingMore();
                refreshLayoutOut.endRefreshing();
                // The adapter is attached to whichever list inChina marks as visible, so it
                // follows a layout switch between fixes.
                if (!inChina) {
                    listPoiOut.setAdapter(adapter);
                } else {
                    listPoi.setAdapter(adapter);
                }

                if (response != null) {
                    // tag must be checked before it is replaced by the response's value: with tag
                    // "0" the old rows are cleared, then the new page is added; with any other tag
                    // the page is appended.
                    if ("0".equals(tag)) {
                        adapter.clear();
                    }
                    // The server's cursor is stored for the next load-more; the next page is only
                    // asked for when finished is false, that is when the response's finished flag
                    // is not "1".
                    tag = response.getTag();
                    finished = "1".equals(response.getFinished());
                    // A response with a null list still updates the cursor and finished flag but
                    // adds no rows.
                    if (response.getList() != null)
                        adapter.addMoreData(response.getList());
                }
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                refreshLayoutOut.endLoadingMore();
                refreshLayoutOut.endRefreshing();
                Toast.makeText(mActivity, error.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(true);
            locationOption.setWifiActiveScan(true);
            locationOption.setMockEnable(false);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        } else {
            tag = "0";
            addressText.setText("当前位置：" + road);
            lng = longitude;
            lat = latitude;
            loadNearbyPeople();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (latLng != null) {
            moveMarker(latLng);
            this.lng = latLng.longitude;
            this.lat = latLng.latitude;
            tag = "0";
            LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocodeSearch.getFromLocationAsyn(query);
            // The reverse geocode and the people query run at the same time; the address label
            // changes only when the geocode result comes back.
            loadNearbyPeople();
        }
    }

    /**
     * Centres the map on the point and keeps at most one pin.
     */
    private void moveMarker(LatLng latLng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        if (marker == null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin)).draggable(false)
                    .position(latLng);
            marker = aMap.addMarker(markerOptions);
        } else {
            marker.remove();
            marker = null;
            // After the old pin is removed, marker is null, so this nested call takes the add
            // branch and goes no deeper.
            moveMarker(latLng);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tag = "0";
        loadNearbyPeople();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!finished) {
            loadNearbyPeople();
        }
        return !finished;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (regeocodeResult != null) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            List<AoiItem> aois = regeocodeAddress.getAois();
            // 点击处可能没有任何兴趣面
            if (aois != null && !aois.isEmpty()) {
                AoiItem item = aois.get(0);
                addressText.setText("当前位置：" + item.getAoiName());
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }
}

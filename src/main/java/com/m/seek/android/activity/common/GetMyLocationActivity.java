/*
 * Lets the user pick a location and sends it back to the caller as an activity result. Setting
 * this class as the map's location source makes AMap call activate, which starts a location
 * client; onLocationChanged then either opens the Google Place Picker, when AMap has no data for
 * the fix, or fills the header row and starts a nearby POI search. POI results fill the list below
 * the header. Tapping the header or a row stores the choice in the selected fields. In chat mode a
 * map screenshot is first saved as a PNG under external storage; otherwise returnResult puts the
 * extras on the launching intent and finishes.
 */
package com.m.seek.android.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.m.seek.android.R;
import com.m.seek.android.adapters.common.PoiAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 选取我的位置
 */
public class GetMyLocationActivity extends BaseActivity implements AMapLocationListener, AMap.OnMapClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener,
        LocationSource, PoiSearch.OnPoiSearchListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Its onCreate must run before getMap in initMap, and its resume, pause, destroy and
     * save-state calls are forwarded from this activity's lifecycle methods.
     */
    private MapView mMapView;
    private AMap aMap;
    private SmallDialog loadingDialog;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while this is
     * null, so no fix is handled after deactivation.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private ListView poiList;
    private PoiAdapter poiAdapter;
    /**
     * Holds the latest query so onPoiSearched can drop async results from older searches that
     * finish late.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private EditText searchInput;
    private TextView cancelView;
    private PoiResult poiResult;
    private List<PoiItem> poiItems;
    /**
     * searchPoint and city are set only by updateLocation, so a keyword search is refused until
     * the first successful fix; map clicks do not change them.
     */
    private LatLonPoint searchPoint;
    private String city;
    private Marker locationMarker;
    private View headerView;
    private TextView streetText;
    /**
     * latitude, longitude and address hold the last device fix and are what the header row
     * returns.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Matched in onActivityResult to recognise the Place Picker's result.
     */
    private int placesRequestCode = 1;
    /**
     * Decides whether a map image path is produced and put in the result.
     */
    private boolean fromChat;
    /**
     * The selected fields stage a choice for the async paths (map screenshot, Place Picker), whose
     * callbacks do not carry the address or coordinates.
     */
    private String selectedAddress;
    private double selectedLatitude;
    private double selectedLongitude;
    /**
     * Becomes false when the fix lies outside AMap's data; onResume then closes the activity.
     */
    private boolean aMapAvailable = true;

    @Override
    public int getContentViewId() {
        return R.layout.activity_get_my_location;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initFromIntent();
        mMapView = (MapView) findViewById(R.id.map);
        // The saved state is passed so the map view can restore itself before initMap asks it for
        // the map.
        mMapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    protected void findViewByids() {
        poiList = (ListView) findViewById(R.id.list_poi);
        searchInput = (EditText) findViewById(R.id.et_address_search);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // The header is inflated without a parent and only joins the list once the first POI
        // results arrive in onPoiSearched.
        headerView = getLayoutInflater().inflate(
                R.layout.header_my_location, null, false);
        streetText = (TextView) headerView
                .findViewById(R.id.tv_location_street);
        // fromChat must already be read from the intent here, because it picks the title.
        if (fromChat) {
            setMiddleTitle(getString(R.string.location_share));
        } else {
            setMiddleTitle(getString(R.string.location_here));
        }
    }

    // Google Play services connection failure callback; nothing to do here
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    protected void initFromIntent() {
        fromChat = getIntent().getBooleanExtra("from_chat", false);
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check keeps the listeners and location source from being registered twice.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // Registering this as the location source is what makes the map call activate and
            // deactivate.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // Starts at zoom level 14 until a fix arrives.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            aMap.setMyLocationStyle(new MyLocationStyle());
            aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
            aMap.setOnMapClickListener(this);
            aMap.setOnMapLoadedListener(this);
        }
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMyLocationActivity.this.finish();
            }
        });

        ttvTitle.setTitle(getString(R.string.i_am_here));
        // The header row returns the device fix rather than a POI.
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedAddress = address;
                selectedLatitude = latitude;
                selectedLongitude = longitude;
                if (fromChat) {
                    // The screenshot arrives asynchronously in onMapScreenShot(Bitmap), which
                    // reads the selected fields set just above.
                    aMap.getMapScreenShot(GetMyLocationActivity.this);
                } else {
                    returnResult(address, latitude, longitude, null);
                }
            }
        });

        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelView.setVisibility(View.VISIBLE);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning true consumes every
                // editor action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // 收起键盘
                        searchPoi();
                        UnitSociax.hideSoftKeyboard(getApplicationContext(),
                                searchInput);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelView.setVisibility(View.GONE);
                UnitSociax.hideSoftKeyboard(getApplicationContext(),
                        searchInput);
            }
        });
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header rows report a negative id and are handled by the header's own listener;
                // id rather than position indexes the adapter, since position also counts the
                // header.
                if (id < 0)
                    return;
                PoiItem mPoi = (PoiItem) poiAdapter.getItem((int) id);
                selectedAddress = mPoi.getTitle();
                selectedLatitude = mPoi.getLatLonPoint().getLatitude();
                selectedLongitude = mPoi.getLatLonPoint().getLongitude();
                if (fromChat) {
                    aMap.getMapScreenShot(GetMyLocationActivity.this);
                } else {
                    returnResult(selectedAddress, selectedLatitude,
                            selectedLongitude, null);
                }

            }
        });
    }

    /**
     * An empty keyword only shows a toast, and a non-empty one needs a city and point from an
     * earlier fix.
     */
    private void searchPoi() {
        String keyWord = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            Toast.makeText(this, "请输入要搜索内容", Toast.LENGTH_SHORT).show();
        } else {// 开始搜索POI信息
            if ((searchPoint != null && city != null)) {
                searchPois(keyWord, city, searchPoint);
            } else {
                Toast.makeText(this, "获取定位信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSearchingDialog() {
        showLoadingDialog("请稍后...");
    }

    /**
     * A single dialog is created once and reused, with only its text replaced on later calls.
     */
    private void showLoadingDialog(String s) {
        if (loadingDialog == null) {
            loadingDialog = new SmallDialog(this, s);
        } else {
            loadingDialog.setContent(s);
        }
        loadingDialog.show();

    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        // Reached when returning from the Place Picker; onActivityResult has already run by then,
        // so a picked place is handled before the activity closes, and a cancelled pick still
        // closes it.
        if (!aMapAvailable) {
            finish();
        }
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // 停止定位并销毁定位客户端
        if (locationClient != null) {
            // locationClient is null here if deactivate already destroyed it.
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapLoaded() {
        CameraUpdateFactory.zoomTo(16.1f);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 is handled as a fix; any other code is logged with its info and shown
        // as a failure toast.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                CoordinateConverter converter = new CoordinateConverter(this);
                // The converter decides whether AMap has map data at these coordinates, which
                // picks between the Place Picker and the AMap path.
                aMapAvailable = converter.isAMapDataAvailable(latitude, longitude);

                if (!aMapAvailable) {

                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                    try {
                        // If Play services is missing or needs repair, only a stack trace is
                        // printed and no picker opens.
                        startActivityForResult(builder.build(this), placesRequestCode);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The empty-string prefix makes this string concatenation; unlike the header
                    // text, this address leaves out the province.
                    address = "" + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getRoad();
                    // Passing the fix to the map's listener draws the current-position marker.
                    locationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                    CameraUpdateFactory.zoomTo(16.1f);
                    updateLocation(aMapLocation);
                }

                LogUtils.log("坐标-----------------------------------:", latitude + "--------" + longitude);
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo());
                Toast.makeText(GetMyLocationActivity.this, "定位失败", Toast.LENGTH_SHORT)
                        .show();

            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picked place has no map screenshot, so saveDefaultImage writes a bundled picture
        // instead and saveImage returns the result, whether or not fromChat is set.
        if (requestCode == placesRequestCode) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                String.format("Place: %s", place.getName());

                selectedAddress = (String) place.getAddress();

                selectedLatitude = place.getLatLng().latitude;

                selectedLongitude = place.getLatLng().longitude;

                saveDefaultImage();
            }
        }
    }

    /**
     * Copies the stream one byte at a time until read returns -1 and returns all bytes read.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        int c;
        while ((c = inStream.read()) != -1) {
            outSteam.write(c);
        }
        byte[] data = outSteam.toByteArray();
        outSteam.close();
        return data;
    }

    private void saveDefaultImage() {
        // Reads the picture from the packaged assets through the class loader rather than the
        // asset manager.
        InputStream is = getClass().getResourceAsStream(
                "/assets/picture/address.png");
        try {
            byte[] data = readStream(is);
            saveImage(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes data to the image cache folder as location_ plus a 14-digit timestamp (to the second)
     * with a .png ending, then returns the staged selection with that path.
     */
    public void saveImage(byte[] data) {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String savaFileDir = Environment.getExternalStorageDirectory()
                    + "/mseek/image_cache";
            // mkdirs creates any missing parent folders and does nothing if the folder exists.
            new File(savaFileDir).mkdirs();
            String fileName = savaFileDir + "/" + "location_"
                    + sdf.format(new Date()) + ".png";
            FileOutputStream fos = new FileOutputStream(fileName);

            try {
                fos.write(data);

                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Still runs when write or close threw an IOException; only a FileNotFoundException
            // from opening the file skips the result.
            returnResult(selectedAddress, selectedLatitude, selectedLongitude,
                    fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void returnResult(String address, double latitude,
                             double longitude, String imagePth) {
        // Reusing the launching intent means its own extras, such as from_chat, go back to the
        // caller along with the location.
        Intent i = getIntent();
        i.putExtra("address", address);
        i.putExtra("latitude", latitude);
        i.putExtra("longitude", longitude);
        // The image path is added only in chat mode.
        if (fromChat) {
            i.putExtra("path", imagePth);
        }
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * The header shows province, city, district and road, while city and searchPoint are kept for
     * later keyword searches.
     */
    private void updateLocation(AMapLocation loc) {
        String curAddress = loc.getProvince() + loc.getCity()
                + loc.getDistrict() + loc.getRoad();
        streetText.setText(curAddress);
        city = loc.getCity();
        searchPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
        // An empty keyword lists places around the fix without filtering by name.
        searchPois("", city, searchPoint);
    }

    private void searchPois(String keyWord, String city, LatLonPoint point) {
        // The empty second argument leaves the POI type open; page size 10 with page 0 asks for
        // only the first ten results.
        query = new PoiSearch.Query(keyWord, "", city);
        query.setPageSize(10);
        query.setPageNum(0);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        // Limits results to a 2000 m radius around point.
        poiSearch.setBound(new PoiSearch.SearchBound(point, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
        // The dialog is shown after the async search starts and is dismissed first thing in
        // onPoiSearched.
        showSearchingDialog();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built only while it is null, so a repeated activate only swaps the
        // listener and does not restart location.
        locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            locationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setNeedAddress(true);
            locationOption.setOnceLocation(true);
            locationOption.setWifiActiveScan(true);
            locationOption.setMockEnable(false);
            locationOption.setInterval(2000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Destroying and clearing the client lets the next activate build and start a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * POI搜素结果回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();

        // Any code other than 1000 shows the no-results toast.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result whose query is not the latest one is dropped, so an older search cannot
                // overwrite newer results.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty or null POI list leaves the current list and header as they were.
                    if (poiItems != null && poiItems.size() > 0) {
                        Log.e("sn_", poiItems.toString());
                        poiAdapter = new PoiAdapter(this, poiItems);
                        // Removing the header first keeps a single header when new results replace
                        // older ones.
                        poiList.removeHeaderView(headerView);
                        poiList.setAdapter(poiAdapter);
                        poiList.addHeaderView(headerView);

                    }
                }
            }
        } else {
            Toast.makeText(this, "没有搜到到相关内容", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        // unused

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the marker and searches around the tapped point with no city, but leaves
        // searchPoint and city unchanged, so keyword searches stay centred on the device fix.
        if (latLng != null) {
            updateMarker(latLng);
            searchPois("", "", new LatLonPoint(latLng.latitude, latLng.longitude));
        }

    }

    /**
     * Centres the map on latlng and keeps a single marker: an existing one is removed and the
     * recursive call, now finding null, adds the new one.
     */
    private void updateMarker(LatLng latlng) {
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        if (locationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin));
            options.draggable(false);
            options.position(latlng);
            locationMarker = aMap.addMarker(options);
        } else {
            locationMarker.remove();
            locationMarker = null;
            updateMarker(latlng);
        }

    }


    /**
     * 对地图截屏回调
     *
     * @param bitmap 截图bitmap对象
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // Saves the map image as a PNG named like saveImage's files, then returns the staged
        // selection with its path or shows an error in the dialog.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        if (bitmap != null) {
            FileOutputStream fos;
            // set on the failure paths; the empty content is shown otherwise
            String failMessage = null;
            try {
                String savaFileDir = Environment.getExternalStorageDirectory() + "/mseek/image_cache";
                File file = new File(savaFileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = savaFileDir + "/" + "location_" + sdf.format(new Date()) + ".png";
                fos = new FileOutputStream(fileName);
                // The quality value 80 has no effect for PNG; the result of compress decides
                // between success and the failure message.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (compressed) {
                    returnResult(selectedAddress, selectedLatitude, selectedLongitude, fileName);//返回fileName
                } else {
                    failMessage = "获取位置信息失败,请重新定位";
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failMessage = "保存位置文件路径错误";
            } finally {
                // On success returnResult has already finished the activity, and the dialog is
                // shown with empty text.
                if (failMessage == null) {
                    loadingDialog.setContent("");
                    loadingDialog.show();
                }
            }
            // Each failure path sets a message, which is shown in the dialog instead of returning
            // a result.
            if (failMessage != null) {
                loadingDialog.setContent(failMessage);
                loadingDialog.show();
            }
        } else {
            // A null bitmap means the screenshot failed, so no file is written and no result is
            // returned.
            loadingDialog.setContent("获取位置截图数据失败");
            loadingDialog.show();
        }
    }

    /**
     * 对地图截屏回调
     *
     * @param bitmap 截图bitmap对象
     * @param status <1：通过调用getScreenShot返回截屏，2：通过调用Gesture触摸手势时返回截屏
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {

    }

}

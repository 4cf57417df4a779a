/*
 * Shows one location, taken from Intent extras, on an AMap view, and offers routes to it in
 * Google, AMap or Baidu navigation apps. initListener centres the AMap on the point, unless AMap
 * has no data there; in that case, or when a later AMap camera stop finds the point outside a
 * China bounding box, showGoogleMap adds a Google MapView. mapHandler then removes the AMap view
 * 500 ms later. canShowGoogleMap makes that switch one-way and at most once. The lifecycle
 * overrides forward to whichever map views are still non-null.
 */
package com.m.seek.android.activity.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.common.DialogListViewItem;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.BottomDialog;
import com.m.seek.android.views.dialog.AlertDialogView;

/**
 * @Description:查看地图
 */
public class ShowLocationActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnCameraChangeListener, GoogleMap.OnCameraIdleListener, OnMapReadyCallback,
        BottomDialog.OnBottomDialogItemOnClickListener {
    /**
     * Null until showGoogleMap creates it; each lifecycle override checks it for null and forwards
     * to it inside try blocks that swallow exceptions.
     */
    private MapView googleMapView;
    /**
     * Assigned in onMapReady, and read by onCameraIdle, which is only registered once this field
     * is set.
     */
    private GoogleMap googleMap;

    /**
     * Taken from textureMapView in init; addMarker and initListener draw on it even after the
     * Google switch has begun.
     */
    private AMap aMap;


    private AlphaAnimation fadeInAnimation, fadeOutAnimation;

    private TextureMapView textureMapView;
    private TextView addressText;
    private ImageView backButton, moreButton;
    private ImageView routeButton;
    private AlertDialogView navigationDialog;
    /**
     * Zoom of the map currently in use, refreshed by onCameraChangeFinish, onCameraIdle and
     * showGoogleMap.
     */
    private float zoomLevel = 10;

    /**
     * These defaults hold only until findViewByids: latitude is always overwritten, with 0 when
     * the extra is missing, and longitude keeps 116.253654 whenever latitude comes out as 0.
     */
    private double latitude = 39.23242;
    private double longitude = 116.253654;

    /**
     * Written only by convertToBaidu, just before the Baidu route URI reads them.
     */
    private double baiduLongitude;
    private double baiduLatitude;

    /**
     * True when the latitude extra is missing or exactly 0, in which case longitude and address
     * are not read from the Intent.
     */
    private boolean noLocation = true;
    private String address = "";
    /**
     * Nonzero shows the more button, which opens the share dialog.
     */
    private int collectionId;

    /**
     * One-shot guard: showGoogleMap clears it first, so the initListener and camera-callback paths
     * together create at most one Google MapView.
     */
    private boolean canShowGoogleMap = true;
    private LinearLayout mapContainer;
    /**
     * Shared by both map views so each fills the container in the same way.
     */
    private LinearLayout.LayoutParams mapLayoutParams;

    /**
     * Handles the delayed message from showGoogleMap. It hides, detaches and destroys the AMap
     * view. The field is then cleared, so the lifecycle methods below no longer reach it.
     */
    private Handler mapHandler = new Handler() {
        public void handleMessage(Message msg) {
            textureMapView.setVisibility(View.GONE);
            mapContainer.removeView(textureMapView);
            if (textureMapView != null)
                textureMapView.onDestroy();
            textureMapView = null;
        }

        ;
    };

    @Override
    public int getContentViewId() {
        // Layout that holds map_container, into which the map views are added in code rather than
        // declared.
        return R.layout.act_googlemap_change;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        mapContainer = (LinearLayout) findViewById(R.id.map_container);

        // Built in code so that mapHandler can later detach and destroy it from mapContainer.
        textureMapView = new TextureMapView(this);
        mapLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mapContainer.addView(textureMapView, mapLayoutParams);
        // Passing the saved state lets the map restore itself; from here on onResume, onPause,
        // onSaveInstanceState and onDestroy forward to this view while the field is non-null.
        textureMapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = textureMapView.getMap();
        }
        // Registers onCameraChangeFinish, which can trigger the Google switch after any AMap
        // camera move.
        aMap.setOnCameraChangeListener(this);

        // Fade animations run from fully transparent to opaque and back, each over 5000 ms.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setDuration(5000);
        fadeOutAnimation.setDuration(5000);

    }

    @Override
    protected void findViewByids() {
        // A latitude of 0 counts as no location. For example, an Intent without extras leaves
        // latitude 0, longitude 116.253654, address empty and noLocation true.
        latitude = getIntent().getDoubleExtra("latitude", 0);
        collectionId = getIntent().getIntExtra("collection_id", 0);
        if (latitude == 0) {
            noLocation = true;
        } else {
            longitude = getIntent().getDoubleExtra("longitude", 0);
            address = getIntent().getStringExtra("address");
            noLocation = false;
        }

        navigationDialog = new AlertDialogView(this, R.layout.popwin_dh);
        // Same lookup as in init, so both methods refer to the same container.
        mapContainer = (LinearLayout) findViewById(R.id.map_container);
        routeButton = (ImageView) findViewById(R.id.route);
        routeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before its child views are looked up, and their listeners
                // are bound again on every tap of the route button.
                navigationDialog.show();

                TextView tvGoogle = (TextView) navigationDialog.findViewById(R.id.tv_google);
                TextView tvGaode = (TextView) navigationDialog.findViewById(R.id.tv_gaode);
                TextView tvBaidu = (TextView) navigationDialog.findViewById(R.id.tv_baidu);
                TextView tvCancel = (TextView) navigationDialog.findViewById(R.id.tv_cancel);
                // Tapping the popup's outer layout dismisses it, just as Cancel does.
                RelativeLayout rlPop = (RelativeLayout) navigationDialog.findViewById(R.id.rl_pop);
                rlPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigationDialog.dismiss();
                    }
                });

                //谷歌
                tvGoogle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When installed, Google Maps opens directions to daddr=lat,lon(address).
                        // For example, 31.2, 121.5 and address A give
                        // daddr=31.2,121.5(A)&hl=zh&dirflg=d. Otherwise a toast is shown and the
                        // Play Store listing opens through a market URI.
                        if (isAppInstalled(mActivity, "com.google.android.apps.maps")) {
                            StringBuffer stringBuffer = null;
                            stringBuffer = new StringBuffer("http://maps.google.com/maps?daddr=")
                                    .append(latitude).append(",").append(longitude).append("(").append(address).append(")").append("&hl=zh&dirflg=d");
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                            intent.setPackage("com.google.android.apps.maps");
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "您尚未安装谷歌地图", Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }

                        // Every branch ends by dismissing the dialog, whether navigation or the
                        // store page was launched.
                        navigationDialog.dismiss();
                    }
                });

                //高德
                tvGaode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAppInstalled(mActivity, "com.autonavi.minimap")) {
                            StringBuffer stringBuffer = null;
                            // Latitude and longitude are appended as they stand; the address is
                            // URI-encoded.
                            stringBuffer = new StringBuffer("amapuri://route/plan/?sid=BGVIS1")
                                    .append("&dlat=").append(latitude)
                                    .append("&dlon=").append(longitude)
                                    .append("&dev=").append(0)
                                    .append("&t=").append(0)
                                    .append("&dname=").append(Uri.encode(address))
                                    .append("&did=BGVIS2");
                            // The default category plus setPackage limit resolution of the amapuri
                            // scheme to the AMap app itself.
                            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                        navigationDialog.dismiss();
                    }
                });
                //百度
                tvBaidu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // convertToBaidu must run first because it fills baiduLatitude and
                        // baiduLongitude, which the URI below reads; the raw latitude and
                        // longitude are not sent to Baidu.
                        if (isAppInstalled(mActivity, "com.baidu.BaiduMap")) {
                            convertToBaidu(latitude, longitude);
                            StringBuffer stringBuffer = null;
                            stringBuffer = new StringBuffer("baidumap://map/direction?destination=").append("latlng:").append(baiduLatitude).append(",").append(baiduLongitude).append("|name:").append(Uri.encode(address)).append("&mode=driving");
                            // No package is set, so the system resolves the baidumap scheme to
                            // whatever app handles it.
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(stringBuffer.toString()));
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
                            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }

                        navigationDialog.dismiss();
                    }
                });
                //取消
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationDialog.dismiss();
                    }
                });

            }
        });

        addressText = (TextView) findViewById(R.id.tv_address);
        // Shows the address extra, which stays empty when noLocation is true.
        addressText.setText(address);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing and then playing the exit animation matches what onBackPressed does.
                finish();
                Anim.exit(mActivity);
            }
        });
        moreButton = (ImageView) findViewById(R.id.iv_more);
        // The button is only made visible here; its click listener is set whatever collectionId
        // is.
        if (collectionId != 0) {
            moreButton.setVisibility(View.VISIBLE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });


    }

    @Override
    protected void initListener() {

        CoordinateConverter coordinateConverter = new CoordinateConverter(this);
        // isAMapDataAvailable is a static check on the raw coordinates, so the CoordinateConverter
        // instance is not needed for it. canShowGoogleMap is still true at this point, so only
        // AMap coverage decides between switching and centring the AMap at zoom 15 with a marker.
        if (!CoordinateConverter.isAMapDataAvailable(latitude, longitude) && canShowGoogleMap) {// 高德地图无数据时切换到谷歌地图
            showGoogleMap();
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
            addMarker();
        }

    }

    @Override
    public void onClick(View v) {

    }

    private void showShareDialog() {
        // The dialog holds one item, so onItemClick only ever receives position 0.
        BottomDialog mDialog = new BottomDialog(mActivity, R.style.transparentFrameWindowStyle);
        mDialog.setOnBottomDialogItemOnClickListener(this);
        mDialog.addItem(new DialogListViewItem(getString(R.string.send_position_to_friend)));
        mDialog.show();
    }

    /**
     * Treats longitude as x and latitude as y, moves to polar form, nudges the radius and angle by
     * sinusoidal terms with coefficients 0.00002 and 0.000003, then adds fixed offsets of 0.0065
     * to longitude and 0.006 to latitude. The results go into the fields rather than a return
     * value.
     */
    private void convertToBaidu(double latitude, double longitude) {
        double x = longitude, y = latitude;

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        baiduLongitude = z * Math.cos(theta) + 0.0065;
        baiduLatitude = z * Math.sin(theta) + 0.006;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package; the catch leaves
     * packageInfo null, which returns false.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 添加marker
     */
    private void addMarker() {
        // Puts a draggable red pin on the AMap with the address as title and a snippet such as "A:
        // 31.2, 121.5".
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(address).snippet(address + ": " + latitude + ", " + longitude);
        markerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.redpin));
        // 设置Marker可拖动
        markerOptions.draggable(true);
        // 设置Marker可见
        markerOptions.visible(true);

        aMap.addMarker(markerOptions);
    }

    private void showGoogleMap() {
        // Reads the zoom from the AMap view, which still exists because mapHandler destroys it
        // only after the delay below.
        zoomLevel = textureMapView.getMap().getCameraPosition().zoom;

        // Cleared before any view work, so a camera callback that fires while this method runs
        // cannot start a second switch.
        canShowGoogleMap = false;
        // Camera opens on the point at zoom 15 with tilt 0 and bearing 0. onCreate and onResume
        // are called by hand because the view is created after the Activity has already passed
        // those lifecycle steps.
        googleMapView = new MapView(this, new GoogleMapOptions().camera(new CameraPosition(new com.google.android.gms.maps.model.LatLng(latitude, longitude), 15, 0, 0)));

        googleMapView.onCreate(null);
        googleMapView.onResume();

        // This marker goes on the AMap; the Google marker is added later in onMapReady.
        addMarker();

        mapContainer.addView(googleMapView, mapLayoutParams);

        // onMapReady receives the GoogleMap once it is ready, and adds the marker there.
        googleMapView.getMapAsync(this);

        // Both map views stay in the container for 500 ms, until mapHandler removes the AMap view.
        mapHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onCameraChange(com.amap.api.maps.model.CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(com.amap.api.maps.model.CameraPosition cameraPosition) {
        // Runs after each AMap camera move. For example, latitude 48.85 and longitude 2.35 fall
        // outside the box because the longitude is below 73.502355, so the view switches to Google
        // unless it has already done so.
        zoomLevel = cameraPosition.zoom;
        if (!isInChina(latitude, longitude) && canShowGoogleMap) {
            showGoogleMap();
        }

    }

    /**
     * Rectangular test with strict bounds, so a point exactly on any edge counts as outside.
     */
    private boolean isInChina(double latitude, double longitude) {
        // 纬度3.837031~53.563624,经度73.502355~135.09567
        if (latitude > 3.837031 && latitude < 53.563624 && longitude < 135.09567
                && longitude > 73.502355) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // textureMapView is null once mapHandler has run, and googleMapView is null until the
        // switch, so each call is guarded.
        if (textureMapView != null)
            textureMapView.onResume();
        if (googleMapView != null)
            try {
                googleMapView.onResume();
            } catch (Exception e) {
            }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (textureMapView != null)
            textureMapView.onPause();
        if (googleMapView != null)
            try {
                googleMapView.onPause();
            } catch (Exception e) {
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (textureMapView != null)
            textureMapView.onSaveInstanceState(outState);
        if (googleMapView != null)
            try {
                googleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {
            }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the map views are destroyed, in the reverse order from
        // onResume.
        super.onDestroy();
        if (textureMapView != null)
            textureMapView.onDestroy();
        if (googleMapView != null)
            try {
                googleMapView.onDestroy();
            } catch (Exception e) {
            }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Builds the same pin, title and snippet as addMarker, but with Google classes, then
        // registers onCameraIdle so zoomLevel follows the Google camera.
        this.googleMap = googleMap;
        if (this.googleMap != null) {
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
            markerOptions.title(address).snippet(address + ": " + latitude + ", " + longitude);
            markerOptions.icon(
                    com.google.android.gms.maps.model.BitmapDescriptorFactory
                            .fromResource(R.drawable.redpin));
            markerOptions.draggable(true);
            markerOptions.visible(true);

            this.googleMap.addMarker(markerOptions);

            this.googleMap.setOnCameraIdleListener(this);
        }
    }

    @Override
    public void onCameraIdle() {
        zoomLevel = googleMap.getCameraPosition().zoom;
    }


    @Override
    public void onItemClick(DialogListViewItem item, int position) {
        // Position 0 is the single item that showShareDialog adds.
        switch (position) {
            case 0:
                shareLocation();
                break;
            default:
                break;
        }
    }

    private void shareLocation() {

    }

    @Override
    public void onBackPressed() {
        // Finishes, plays the exit animation, then lets the default back handling run.
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }


}

// Stand-in for Google Maps (play-services-maps) MapView: an empty view that hands a GoogleMap
// stand-in (camera from the options) to getMapAsync once created.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        CameraPosition camera = options == null ? null : options.getCamera();
        map = new GoogleMap(camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2, 0, 0));
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Lifecycle methods do nothing in this stub, unlike play-services-maps, where the host must
     * forward them for the map to work.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}

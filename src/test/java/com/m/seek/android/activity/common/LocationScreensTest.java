/*
 * Covers three location flows. First, the post form's location field starts GetMyLocationActivity
 * for a result; the test calls the picker's map SDK callbacks directly with a single fix and one
 * page of nearby places. It checks that the list shows an address header plus the place, and that
 * picking the place returns its coordinates and name to the form. Second, the picker opened from
 * chat turns a result from its place picker into an address plus the path of a saved image file.
 * Third, a post's address opens ShowLocationActivity, whose route dialog builds an intent for an
 * installed maps app or a store page for one that is missing.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Pick my place for a post; see a post's place on the map and hand the route to a map app. */
@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // Each test runs signed in as a fresh user on the session's server.
        StandIn.signIn(StandIn.user(app.server, "Me"));
    }

    /**
     * Does a depth-first search for the first TextView whose text equals text. It returns null
     * when there is none, which the polling loop below treats as "not shown yet".
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void nearbyPlaceIsPickedForThePost() {
        MCircleCreateActivity post = Robolectric.buildActivity(MCircleCreateActivity.class).setup().get();
        post.findViewById(R.id.tv_get_my_location).performClick();
        ShadowActivity.IntentForResult request = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(GetMyLocationActivity.class.getName(), request.intent.getComponent().getClassName());
        GetMyLocationActivity picker = Robolectric.buildActivity(GetMyLocationActivity.class, request.intent).setup().get();

        // what the map SDK hands over: the location layer's listener, one fix, then the places near it
        picker.activate(location -> { });
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setProvince("Guangdong");
        fix.setCity("Shenzhen");
        fix.setDistrict("Futian");
        fix.setRoad("Shennan Road");
        // The fix's province, city, district and road feed the header row checked below.
        picker.onLocationChanged(fix);
        PoiSearch.Query query = new PoiSearch.Query("", "", "Shenzhen");
        query.setPageSize(10);
        query.setPageNum(0);
        ArrayList<PoiItem> near = new ArrayList<>();
        near.add(new PoiItem("p1", new LatLonPoint(22.5440, 114.0590), "Civic Centre", "Fuzhong Road"));
        picker.onPoiSearched(PoiResult.createPagedResult(query, null, null, null, 10, 1, near), 1000);
        ListView list = picker.findViewById(R.id.list_poi);
        // Position 0 is the header built from the fix and position 1 is the single place, so the
        // count is 2.
        assertEquals(2, list.getCount()); // my street, then the place
        // The header joins province, city, district and road with no separator.
        assertEquals("GuangdongShenzhenFutianShennan Road",
                ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)
                        .findViewById(R.id.tv_location_street)).getText().toString());

        list.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The returned coordinates are the place's (22.5440), not the fix's (22.5431).
        assertEquals(22.5440, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.0590, result.getDoubleExtra("longitude", 0), 1e-9);
        shadowOf(post).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("Civic Centre", ((TextView) post.findViewById(R.id.tv_get_my_location)).getText().toString());
    }

    @Test
    public void placeFromThePickerComesBackToTheChatWithItsImage() {
        Intent fromChat = new Intent(RuntimeEnvironment.getApplication(), GetMyLocationActivity.class)
                .putExtra("from_chat", true);
        GetMyLocationActivity picker = Robolectric.buildActivity(GetMyLocationActivity.class, fromChat).setup().get();
        // No image cache directory exists yet, so the image file checked below has to be written
        // by this flow.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mseek/image_cache").exists());

        // what the place picker (request 1) hands back for a place outside the map's coverage; the default
        // image saved for it is read from the class path (test resources: assets/picture/address.png)
        shadowOf(picker).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("place_address", "Rue de Rivoli 1")
                .putExtra("place_latitude", 48.8606).putExtra("place_longitude", 2.3376));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Rue de Rivoli 1", result.getStringExtra("address"));
        // The returned path must name a file that now exists on storage.
        assertTrue(result.getStringExtra("path"), new File(result.getStringExtra("path")).isFile());
    }

    @Test
    public void postsPlaceOpensOnTheMapAndRoutesInAMapsApp() throws Exception {
        JSONObject ann = StandIn.user(app.server, "Ann");
        StandIn.call(app.server, ann, "feed", "post", "type", "post", "content", "Lunch here",
                "lat", "22.5431", "lng", "114.0579", "address", "Shennan Road 1");
        // Reads the feed id of Ann's newest post from her timeline so that the detail screen can
        // be opened by it.
        String feedId = StandIn.call(app.server, ann, "feed", "ta", "uid", ann.getString("uid"))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("feed_id");
        Intent open = new Intent().putExtra("weibo_id", feedId); // as a favourite or a notice opens it
        MCircleDetailActivity detail = Robolectric.buildActivity(MCircleDetailActivity.class, open).setup().get();
        // Polls at most 100 times. Each pass advances the main looper's clock by 50 ms and sleeps
        // 10 ms so that background loading can finish, giving about 5 s of looper time in all.
        for (int i = 0; i < 100 && withText(detail.getWindow().getDecorView(), "Shennan Road 1") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the post arrives, the list lays out
            Thread.sleep(10);
        }
        // If the address never appeared, withText returns null and this line fails with a
        // NullPointerException.
        withText(detail.getWindow().getDecorView(), "Shennan Road 1").performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowLocationActivity.class.getName(), show.getComponent().getClassName());

        // Registering the package makes that maps app appear installed to the package manager. The
        // route choice depends on this: an installed app gets a route intent, while a missing one
        // gets a store link.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(detail.getPackageManager()).installPackage(maps);
        ShowLocationActivity map = Robolectric.buildActivity(ShowLocationActivity.class, show).setup().get();
        StandIn.seen(map.getWindow().getDecorView(), R.id.iv_back, null);
        StandIn.seen(map.getWindow().getDecorView(), R.id.iv_more, null);
        StandIn.tap(map.getWindow().getDecorView(), R.id.route, null);
        // The latest dialog is the route chooser that the tap on route opened.
        Dialog routes = ShadowDialog.getLatestDialog();
        StandIn.seen(routes.getWindow().getDecorView(), R.id.tv_baidu, "Baidu Maps");
        StandIn.seen(routes.getWindow().getDecorView(), R.id.tv_cancel, "Cancel");
        StandIn.tap(routes.getWindow().getDecorView(), R.id.tv_google, "Google Maps");
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith(
                "http://maps.google.com/maps?daddr=22.5431,114.0579(Shennan Road 1)"));

        map.findViewById(R.id.route).performClick();
        StandIn.tap(routes.getWindow().getDecorView(), R.id.tv_gaode, "Amap"); // not installed: its store page
        // For an app that is not installed, the intent is a market link to its package.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(map).getNextStartedActivity().getDataString());
    }
}

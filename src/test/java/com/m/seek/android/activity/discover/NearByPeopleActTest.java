/*
 * Checks the nearby-people screen against the server held by the test session. Two other users
 * record positions through the server, the test hands the screen a location fix by calling its
 * listener directly, and then it reads the list rows, the sex filter dialog and the profile
 * launch. Each step waits for the adapter to change before it reads rows, because the list fills
 * only after the server answers.
 */
package com.m.seek.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.user.UserInfoActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * People near where the phone is, nearest first, filtered by sex; a row opens the profile.
 * The location and map SDKs are the device's part: the test hands the screen a fix as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class NearByPeopleActTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void peopleNearTheFixFilteredBySex() throws Exception {
        JSONObject me = app.logIn("Mia");
        JSONObject bo = StandIn.user(app.server, "Bo");
        JSONObject cy = StandIn.user(app.server, "Cy");
        // This user's sex field is the only one changed here, so Female later leaves just this
        // row.
        cy.put("sex", "2");
        // where the others last looked for people
        StandIn.call(app.server, bo, "user", "bersebelahan", "lat", "23.1200", "lng", "113.2800");
        // Bo's spot lies about 0.003 degrees north and 0.004 east of the fix below, and Cy's about
        // 0.013 and 0.024, so nearest-first order puts Bo before Cy.
        StandIn.call(app.server, cy, "user", "bersebelahan", "lat", "23.1300", "lng", "113.3000");
        StandIn.signIn(me);

        NearByPeopleAct nearby = app.open(NearByPeopleAct.class, new Intent(RuntimeEnvironment.getApplication(), NearByPeopleAct.class));
        // the location SDK's fix (a device's part)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(23.1170);
        fix.setLongitude(113.2760);
        fix.setRoad("Zhongshan Road");
        // The listener is called by hand on the test thread in place of the location SDK's
        // callback, and the list is expected to fill only after this call.
        nearby.onLocationChanged(fix);
        ListView list = (ListView) nearby.findViewById(R.id.list_poi);
        // The adapter may still be null before the first answer, so it is checked for null before
        // it is counted.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Bo", "Cy"), StandIn.texts(list, R.id.tv_uname));
        // My own server record now holds the fix's latitude, so the screen also sent my position
        // to the server.
        assertEquals(23.117, me.getDoubleValue("lat"), 1e-6);

        // women only
        nearby.ttvTitle.mIvRight.performClick();
        // The filter opens as a dialog, and its decor view is searched for the choices: three are
        // only checked for their labels, and Female is tapped.
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.seen(filter, R.id.tv_no_gender, "Everyone");
        StandIn.seen(filter, R.id.tv_only_man, "Male");
        StandIn.seen(filter, R.id.tv_cancel, "Cancel");
        StandIn.tap(filter, R.id.tv_only_woman, "Female");
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Cy"), StandIn.texts(list, R.id.tv_uname));

        // After filtering, row 0 is Cy, and its click must start the profile screen with Cy's uid
        // as an int extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cy.getIntValue("uid"), profile.getExtras().getInt("uid"));
    }
}

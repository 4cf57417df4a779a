package com.m.seek.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SeekServer;
import server.Store;

/**
 * J60: people near where the phone is, nearest first, filtered by sex; a row opens the profile.
 * The location and map SDKs are the device's part: the test hands the screen a fix as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class NearByPeopleActTest {

    private SeekServer server;
    private ActivityController<NearByPeopleAct> controller;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the stored session and the one in memory outlive a test
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        controller.pause().stop().destroy();
        server.stop();
    }

    private static List<String> names(ListView list) {
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_uname)).getText().toString());
        }
        return names;
    }

    @Test
    public void peopleNearTheFixFilteredBySex() throws Exception {
        JSONObject me = StandIn.user(server, "Mia");
        JSONObject bo = StandIn.user(server, "Bo");
        JSONObject cy = StandIn.user(server, "Cy");
        cy.put("sex", "2");
        // where the others last looked for people
        StandIn.call(server, bo, "user", "bersebelahan", "lat", "23.1200", "lng", "113.2800");
        StandIn.call(server, cy, "user", "bersebelahan", "lat", "23.1300", "lng", "113.3000");
        StandIn.logIn(me);
        StandIn.signIn(me);

        controller = Robolectric.buildActivity(NearByPeopleAct.class).setup();
        NearByPeopleAct nearby = controller.get();
        // the location SDK's fix (a device's part)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(23.1170);
        fix.setLongitude(113.2760);
        fix.setRoad("Zhongshan Road");
        nearby.onLocationChanged(fix);
        ListView list = (ListView) nearby.findViewById(R.id.list_poi);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Bo", "Cy"), names(list));
        assertEquals(23.117, me.getDoubleValue("lat"), 1e-6);

        // women only
        nearby.ttvTitle.mIvRight.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_only_woman).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Cy"), names(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cy.getIntValue("uid"), profile.getExtras().getInt("uid"));
    }
}

package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** J73: picking my tags from the server's categories saves them and hands the profile back. */
@RunWith(RobolectricTestRunner.class)
public class MyTagActivityTest {

    private SeekServer server;
    private ActivityController<MyTagActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class); // the session outlives a test
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void pickedTagIsSavedAndReturned() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        StandIn.signIn(me);
        // what the "Me" tab keeps of user/home
        NewUserInfoBean.updateUserJsonData(me.getString("uid"), StandIn.call(server, me, "user", "home").toJSONString());

        controller = Robolectric.buildActivity(MyTagActivity.class, new Intent()).setup();
        MyTagActivity tags = controller.get();
        LinearLayout categories = (LinearLayout) tags.findViewById(R.id.tag_person);
        StandIn.waitUntil(() -> categories.getChildCount() == 2);
        GridView work = (GridView) categories.getChildAt(1).findViewById(R.id.gridView_tag);
        work.getAdapter().getView(1, null, work).findViewById(R.id.tv_tag_cloud).performClick();
        assertEquals(1, ((GridView) tags.findViewById(R.id.gv_my_tag)).getAdapter().getCount());

        tags.ttvTitle.mTvRight.performClick();
        StandIn.waitUntil(tags::isFinishing);
        assertEquals("[\"22\"]", me.getJSONArray("tags").toJSONString());
        assertEquals(MyTagActivity.RESULT_OK, shadowOf(tags).getResultCode());
        UserHomeInfoBean user = (UserHomeInfoBean) shadowOf(tags).getResultIntent().getSerializableExtra("user");
        assertEquals("Software", user.getTags().get(0).getName());
        assertTrue(tags.isFinishing());
    }
}

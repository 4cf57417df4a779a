package com.m.seek.android.activity.m_circle.m_circledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import server.SeekServer;
import server.Store;

/** J81: a post page carries an ad banner, and a click on the ad earns bonus points. */
@RunWith(RobolectricTestRunner.class)
public class MCircleDetailAdBonusTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
    }

    @After
    public void tearDown() throws Exception {
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void adClickOnAPostEarnsPoints() throws Exception {
        JSONObject author = StandIn.user(server, "Author");
        String feedId = StandIn.call(server, author, "feed", "post", "type", "post", "content", "Sunny today")
                .getJSONObject("data").getString("feed_id");
        final JSONObject me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        StandIn.signIn(me);

        // the intent a favourite or a feed row builds for a post
        ActivityController<MCircleDetailActivity> controller = Robolectric.buildActivity(MCircleDetailActivity.class,
                new Intent().putExtra("weibo_id", feedId)).setup();
        // the banner sits in the post's header, which joins the list once the post has loaded
        final ListView list = (ListView) controller.get().findViewById(R.id.pull_refresh_list);
        StandIn.waitUntil(() -> list.getHeaderViewsCount() > 0);
        BannerView banner = find(list.getAdapter().getView(0, null, list), BannerView.class);
        assertNotNull(banner);

        // the ad SDK (a stand-in that serves no ads) reports a click to the listener the page set
        Field listener = BannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AbstractBannerADListener) listener.get(banner)).onADClicked();
        StandIn.waitUntil(() -> me.getIntValue("points") > 0);
        assertEquals(1, me.getIntValue("points"));
        assertEquals("Ad", me.getJSONArray("point_log").getJSONObject(0).getString("title"));

        controller.pause().stop().destroy();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

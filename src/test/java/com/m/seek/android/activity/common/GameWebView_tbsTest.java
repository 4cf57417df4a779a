package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.SpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** The game entry of the Discover tab opens the game page the server names, with the session's tokens. */
@RunWith(RobolectricTestRunner.class)
public class GameWebView_tbsTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the store and the session outlive a test
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    @Test
    public void gameEntryLoadsTheServersGamePage() throws Exception {
        // what the start screen keeps of discover/display
        Request display = new Request.Builder().url(server.address() + "/?gop=api&app=discover&act=display").build();
        JSONObject lucky = JSONObject.parseObject(new OkHttpClient().newCall(display).execute().body().string())
                .getJSONObject("data").getJSONObject("lucky");
        SpUtils.put("showGame", lucky.getString("show"));
        SpUtils.put("gameUrl", lucky.getString("url"));
        JSONObject me = StandIn.user(server, "Me");
        StandIn.logIn(me);

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        DiscoverFragment discover = StandIn.tab(mainController.get(), DiscoverFragment.class);
        assertNotNull(discover);
        View entry = discover.getView().findViewById(R.id.li_chouqian);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent game = shadowOf(mainController.get()).getNextStartedActivity();
        assertEquals(GameWebView_tbs.class.getName(), game.getComponent().getClassName());

        ActivityController<GameWebView_tbs> controller = Robolectric.buildActivity(GameWebView_tbs.class, game).setup();
        android.webkit.WebView web = StandIn.webView(controller.get().getWindow().getDecorView());
        assertNotNull(web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(game.getStringExtra("url"), loaded);
        assertTrue(loaded, loaded.startsWith(server.address() + "/web/game.html?oauth_token=" + me.getString("oauth_token")
                + "&oauth_token_secret=" + me.getString("oauth_token_secret") + "&"));

        controller.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }
}

/*
 * Checks that the Discover tab's game entry opens the game page with the session's tokens. The
 * test first fetches discover/display from the session's server with a plain HTTP call and writes
 * its lucky.show and lucky.url into SpUtils. It then logs in and opens the main screen. The entry
 * must be visible, and clicking it must start GameWebView_tbs, whose web view loads exactly the
 * url extra: the server's game page with the user's oauth token and secret.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.quadavio.library.util.SpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game entry of the Discover tab opens the game page the server names, with the session's tokens. */
@RunWith(RobolectricTestRunner.class)
public class GameWebView_tbsTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void gameEntryLoadsTheServersGamePage() throws Exception {
        // what the start screen keeps of discover/display
        Request display = new Request.Builder().url(app.server.address() + "/?gop=api&app=discover&act=display").build();
        // This is a blocking OkHttp call on the test thread, and body().string() reads the whole
        // response.
        JSONObject lucky = JSONObject.parseObject(new OkHttpClient().newCall(display).execute().body().string())
                .getJSONObject("data").getJSONObject("lucky");
        // Both values are stored before the main screen is created, so the Discover tab finds them
        // when it builds its views.
        SpUtils.put("showGame", lucky.getString("show"));
        SpUtils.put("gameUrl", lucky.getString("url"));
        JSONObject me = app.logIn("Me");

        MainActivity main = app.main();
        DiscoverFragment discover = StandIn.tab(main, DiscoverFragment.class);
        assertNotNull(discover);
        View entry = discover.getView().findViewById(R.id.li_chouqian);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameWebView_tbs.class.getName(), game.getComponent().getClassName());

        GameWebView_tbs page = app.open(GameWebView_tbs.class, game);
        android.webkit.WebView web = StandIn.webView(page.getWindow().getDecorView());
        assertNotNull(web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(game.getStringExtra("url"), loaded);
        // The trailing "&" requires more query parameters to follow the token secret.
        assertTrue(loaded, loaded.startsWith(app.server.address() + "/web/game.html?oauth_token=" + me.getString("oauth_token")
                + "&oauth_token_secret=" + me.getString("oauth_token_secret") + "&"));
    }
}

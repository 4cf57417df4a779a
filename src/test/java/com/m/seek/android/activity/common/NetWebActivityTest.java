package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.SpUtils;

import java.util.ArrayList;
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

/** J62, J64: the web services the server's discover/display names open in the app's browsers with the session. */
@RunWith(RobolectricTestRunner.class)
public class NetWebActivityTest {

    private SeekServer server;
    private JSONObject me;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class); // the session outlives a test
        SessionManager.getInstance().setUid(-1);
        me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        SpUtils.put("first_into", false);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The start screen keeps the server's display settings and opens the main screen. */
    private MainActivity start() throws Exception {
        StartActivity start = open(StartActivity.class, null);
        StandIn.waitUntil(() -> SpUtils.getString("quick_url") != null && shadowOf(start).peekNextStartedActivity() != null);
        return open(MainActivity.class, shadowOf(start).getNextStartedActivity());
    }

    private static String loaded(Activity page) {
        return shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void mbaoPageGetsTheSessionAndShowsTheInviteCard() throws Exception {
        DiscoverFragment discover = StandIn.tab(start(), DiscoverFragment.class);
        discover.getView().findViewById(R.id.rl_m_bao).performClick();
        Intent intent = shadowOf(discover.getActivity()).getNextStartedActivity();
        assertEquals(MbaoWebView.class.getName(), intent.getComponent().getClassName());
        MbaoWebView mbao = open(MbaoWebView.class, intent);
        assertTrue(loaded(mbao), loaded(mbao).startsWith(server.address() + "/web/mbao.html?oauth_token="
                + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret")));

        // what the page's script asks the bridge for
        JSONObject info = JSON.parseObject(mbao.getUserInfo());
        assertEquals(me.getString("oauth_token"), info.getString("oauth_token"));
        assertEquals(me.getString("uid"), info.getString("userid"));
        mbao.appSaveCode(info.getString("userid"));
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Me", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        String code = StandIn.call(server, me, "user", "get_my_invite_code").getJSONObject("data").getString("invite_code");
        assertEquals(code, ((TextView) card.findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    public void o2oQuickPublishAndCampaignOpenTheServersPages() throws Exception {
        server.store.seed.getJSONObject("display").getJSONObject("activity").put("show", "1");
        MainActivity main = start();
        DiscoverFragment discover = StandIn.tab(main, DiscoverFragment.class);
        String session = "?&oauth_token=" + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret");

        discover.getView().findViewById(R.id.rl_m_o2o).performClick();
        NetWebActivity o2o = open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(loaded(o2o), loaded(o2o).startsWith(server.address() + "/web/o2o.html" + session + "&lng="));

        discover.getView().findViewById(R.id.rl_m_quick).performClick();
        NetWebActivity quick = open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(server.address() + "/web/quick.html" + session + "&language=en", loaded(quick));

        // the campaign icon of the messages tab: a sign-in link of the server, so the session is added
        View icon = StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.im_action);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        NetWebActivity campaign = open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(server.address() + "/?gop=api&app=oauth&act=authorize&redirect=" + server.address()
                + "/web/activity.html&oauth_token=" + me.getString("oauth_token") + "&oauth_token_secret="
                + me.getString("oauth_token_secret"), loaded(campaign));
    }

    private static android.webkit.WebView findWebView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof android.webkit.WebView ? (android.webkit.WebView) view : null;
    }
}

package com.m.seek.android.activity.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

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

/** J82: the media library from the wallet — browse, read, share, and see what I redeemed. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryActivityTest {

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
    public void libraryItemOpensWithTokensSharesAndShowsAmongMyRedemptions() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        StandIn.call(server, me, "bonuspoint", "checkOfflineCard", "sn", "100000000001", "pwd", "862413");
        StandIn.logIn(me);
        StandIn.signIn(me);

        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class).setup();
        wallet.get().findViewById(R.id.li_media_lib).performClick();
        Intent next = shadowOf(wallet.get()).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("type", 0));
        ActivityController<MediaLibraryActivity> controller = Robolectric.buildActivity(MediaLibraryActivity.class, next).setup();
        MediaLibraryActivity library = controller.get();
        Fragment all = library.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) all.getView().findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());

        // newest first: the second row is the cooking article (10 points)
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(library).getNextStartedActivity();
        assertEquals("Cooking for one on a budget", read.getStringExtra("title"));
        ActivityController<MediaWebActivity> page = Robolectric.buildActivity(MediaWebActivity.class, read).setup();
        String loaded = shadowOf(findWebView(page.get().getWindow().getDecorView())).getLastLoadedUrl();
        String plain = server.address() + "/web/h5/knowledge/article.html?mc_id_pwd=kn3c8d1a65";
        assertEquals(plain + "&oauth_token=" + me.getString("oauth_token")
                + "&oauth_token_secret=" + me.getString("oauth_token_secret"), loaded);
        // the page redeems it with the session's tokens
        StandIn.call(server, me, "knowledge", "exchange", "mc_id_pwd", "kn3c8d1a65");
        assertEquals(90, me.getIntValue("points"));

        page.get().ttvTitle.mIvRight.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_text3).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(plain, clipboard.getText().toString());
        page.get().ttvTitle.mIvRight.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.ll_text1).performClick();
        Intent forward = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), forward.getComponent().getClassName());
        assertEquals("knowledge", forward.getStringExtra("type"));
        assertEquals("Cooking for one on a budget", forward.getStringExtra("mc_title"));

        library.ttvTitle.mTvRight.performClick();
        ActivityController<MyExchangeActivity> mine = Robolectric.buildActivity(MyExchangeActivity.class,
                shadowOf(library).getNextStartedActivity()).setup();
        final ListView redeemed = (ListView) mine.get().findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> redeemed.getAdapter() != null);
        assertEquals(1, redeemed.getAdapter().getCount());
        redeemed.performItemClick(null, 0, 0);
        assertTrue(shadowOf(mine.get()).getNextStartedActivity().getStringExtra("URL").endsWith("kn3c8d1a65"));

        mine.pause().stop().destroy();
        page.pause().stop().destroy();
        controller.pause().stop().destroy();
        wallet.pause().stop().destroy();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

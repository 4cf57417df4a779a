/*
 * Goes from the wallet into the media library, opens an article, redeems it on the fake server,
 * shares it, and finds it among the user's redemptions. The first test loads a 100-point card so
 * the 10-point article can be bought. The article page loads the article URL with the session's
 * oauth token and secret appended, while each share path (copy link, send to friend, and the
 * second menu entry) must carry the plain URL without them. findWebView locates the page's WebView
 * by walking the view tree.
 */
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
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The media library from the wallet — browse, read, share, and see what I redeemed. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void libraryItemOpensWithTokensSharesAndShowsAmongMyRedemptions() throws Exception {
        JSONObject me = app.logIn("Me");
        // Redeeming this card adds 100 points (the wallet test sees 5 become 105 with it), so the
        // balance here starts at 100.
        StandIn.call(app.server, me, "bonuspoint", "checkOfflineCard", "sn", "100000000001", "pwd", "862413");
        StandIn.signIn(me);

        MyWalletActivity wallet = app.open(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        wallet.findViewById(R.id.li_media_lib).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        // The wallet opens the library with type 2; the default of 0 would show that the extra was
        // missing.
        assertEquals(2, next.getIntExtra("type", 0));
        MediaLibraryActivity library = app.open(MediaLibraryActivity.class, next);
        // The first fragment holds the full list; its ListView is filled from a server reply,
        // hence the wait.
        Fragment all = library.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) all.getView().findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());

        // newest first: the second row is the cooking article (10 points)
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(library).getNextStartedActivity();
        assertEquals("Cooking for one on a budget", read.getStringExtra("title"));
        MediaWebActivity page = app.open(MediaWebActivity.class, read);
        // The page is checked through the last URL its WebView loaded.
        String loaded = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        String plain = app.server.address() + "/web/h5/knowledge/article.html?mc_id_pwd=kn3c8d1a65";
        // The loaded URL is the plain one plus oauth_token and oauth_token_secret query parameters
        // taken from the session.
        assertEquals(plain + "&oauth_token=" + me.getString("oauth_token")
                + "&oauth_token_secret=" + me.getString("oauth_token_secret"), loaded);
        // the page redeems it with the session's tokens
        StandIn.call(app.server, me, "knowledge", "exchange", "mc_id_pwd", "kn3c8d1a65");
        // 100 points minus the article's 10 leaves 90.
        assertEquals(90, me.getIntValue("points"));

        // The title bar's right icon opens the share menu dialog; the test reopens it before each
        // choice.
        page.ttvTitle.mIvRight.performClick();
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text3, "Copy link");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the plain URL, without the session's tokens.
        assertEquals(plain, clipboard.getText().toString());
        page.ttvTitle.mIvRight.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        StandIn.tap(menu.getWindow().getDecorView(), R.id.ll_text1, "Send to a friend");
        Intent forward = shadowOf(page).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), forward.getComponent().getClassName());
        // The forward intent carries the type knowledge and the article title to the friend
        // picker.
        assertEquals("knowledge", forward.getStringExtra("type"));
        assertEquals("Cooking for one on a budget", forward.getStringExtra("mc_title"));

        // The library's right title text opens the user's redemptions.
        library.ttvTitle.mTvRight.performClick();
        MyExchangeActivity mine = app.open(MyExchangeActivity.class, shadowOf(library).getNextStartedActivity());
        final ListView redeemed = (ListView) mine.findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> redeemed.getAdapter() != null);
        // Only the article redeemed above is listed.
        assertEquals(1, redeemed.getAdapter().getCount());
        redeemed.performItemClick(null, 0, 0);
        // Tapping the entry opens a page whose URL ends with the article's id.
        assertTrue(shadowOf(mine).getNextStartedActivity().getStringExtra("URL").endsWith("kn3c8d1a65"));
    }

    /** What goes to a friend or to the feed is the article's link, without my session's tokens. */
    @Test
    public void sharedLinkCarriesNoSessionTokens() throws Exception {
        app.logIn("Me");
        MyWalletActivity wallet = app.open(MyWalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        wallet.findViewById(R.id.li_media_lib).performClick();
        MediaLibraryActivity library = app.open(MediaLibraryActivity.class, shadowOf(wallet).getNextStartedActivity());
        Fragment all = library.getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) all.getView().findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 1);
        MediaWebActivity page = app.open(MediaWebActivity.class, shadowOf(library).getNextStartedActivity());
        String plain = app.server.address() + "/web/h5/knowledge/article.html?mc_id_pwd=kn3c8d1a65";

        page.ttvTitle.mIvRight.performClick();
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text1, "Send to a friend");
        assertEquals(plain, shadowOf(page).getNextStartedActivity().getStringExtra("web_url"));
        page.ttvTitle.mIvRight.performClick();
        // The second menu entry is tapped by id alone, with no label given.
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text2, null);
        // This entry's intent uses the url extra, while sending to a friend uses web_url; both
        // must hold the plain URL.
        assertEquals(plain, shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    private static WebView findWebView(View view) {
        // Depth first; returns the first WebView it meets, or null when the tree has none.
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

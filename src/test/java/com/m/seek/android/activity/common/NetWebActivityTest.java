/*
 * Checks the web screens the app opens with its session. Each test logs in, marks the first run as
 * done, and goes through the start screen so that the server's display settings are stored before
 * the main screen is opened from the start screen's intent. The Discover tab's entries start
 * MbaoWebView or NetWebActivity, and each web view's last loaded url must carry the server
 * address, the page, and the oauth token and secret. The Mbao page's bridge methods give user info
 * and show an invite card whose QR code decodes to the server's invite link. NetWebActivity's
 * client keeps links to the server inside the view and sends other origins out as an ACTION_VIEW
 * intent.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.start.StartActivity;
import com.quadavio.library.util.SpUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The web services the server's discover/display names open in the app's browsers with the session. */
@RunWith(RobolectricTestRunner.class)
public class NetWebActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Me");
        // first_into is stored as false because start() expects the start screen to go straight on
        // to the main screen.
        SpUtils.put("first_into", false);
    }

    /** The start screen keeps the server's display settings and opens the main screen. */
    private MainActivity start() throws Exception {
        StartActivity start = app.open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // it moves on from its count-down timer, which runs only as the looper's clock goes on
        StandIn.waitUntil(() -> {
            // Each check advances the looper's clock by 100 ms, which is what moves the count-down
            // on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return SpUtils.getString("quick_url") != null && shadowOf(start).peekNextStartedActivity() != null;
        });
        // The started intent is used as it is, so the main screen gets whatever extras the start
        // screen set.
        return app.open(MainActivity.class, shadowOf(start).getNextStartedActivity());
    }

    /**
     * Returns the url last loaded by the first WebView found in the page's view tree.
     */
    private static String loaded(Activity page) {
        return shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void mbaoPageGetsTheSessionAndShowsTheInviteCard() throws Exception {
        DiscoverFragment discover = StandIn.tab(start(), DiscoverFragment.class);
        discover.getView().findViewById(R.id.rl_m_bao).performClick();
        Intent intent = shadowOf(discover.getActivity()).getNextStartedActivity();
        assertEquals(MbaoWebView.class.getName(), intent.getComponent().getClassName());
        MbaoWebView mbao = app.open(MbaoWebView.class, intent);
        // Only the prefix is fixed: the server page followed by the session; more parameters may
        // follow.
        assertTrue(loaded(mbao), loaded(mbao).startsWith(app.server.address() + "/web/mbao.html?oauth_token="
                + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret")));

        // what the page's script asks the bridge for
        JSONObject info = JSON.parseObject(mbao.getUserInfo());
        assertEquals(me.getString("oauth_token"), info.getString("oauth_token"));
        assertEquals(me.getString("uid"), info.getString("userid"));
        // Called the way the page's script would call it, with the user id taken from getUserInfo.
        mbao.appSaveCode(info.getString("userid"));
        // The card appears only after the invite code has been fetched, so the test waits for a
        // dialog.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("Me", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        String code = StandIn.call(app.server, me, "user", "get_my_invite_code").getJSONObject("data").getString("invite_code");
        assertEquals(code, ((TextView) card.findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR code is read back from its picture
    public void inviteCardsQrCodeReadsBackAsTheInviteLink() throws Exception {
        DiscoverFragment discover = StandIn.tab(start(), DiscoverFragment.class);
        discover.getView().findViewById(R.id.rl_m_bao).performClick();
        MbaoWebView mbao = app.open(MbaoWebView.class, shadowOf(discover.getActivity()).getNextStartedActivity());
        mbao.appSaveCode(me.getString("uid"));
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code);
        // The QR picture may be set after the dialog shows, so the test waits until the image
        // holds a BitmapDrawable.
        StandIn.waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap picture = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        // getPixels fills ARGB ints row by row with a stride of w, which is the layout
        // RGBLuminanceSource reads.
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        String code = StandIn.call(app.server, me, "user", "get_my_invite_code").getJSONObject("data").getString("invite_code");
        assertEquals(app.server.address() + "/web/invite.html?code=" + code,
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
    }

    @Test
    public void o2oQuickPublishAndCampaignOpenTheServersPages() throws Exception {
        // The server seed's display.activity.show is set to "1" before start() fetches display, so
        // the messages tab shows the campaign icon checked below.
        app.server.store.seed.getJSONObject("display").getJSONObject("activity").put("show", "1");
        MainActivity main = start();
        DiscoverFragment discover = StandIn.tab(main, DiscoverFragment.class);
        // The session suffix begins with "?&", which is the exact form the asserted urls require.
        String session = "?&oauth_token=" + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret");

        discover.getView().findViewById(R.id.rl_m_o2o).performClick();
        NetWebActivity o2o = app.open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        // Only the part up to "&lng=" is fixed here; the values after it are not checked.
        assertTrue(loaded(o2o), loaded(o2o).startsWith(app.server.address() + "/web/o2o.html" + session + "&lng="));

        discover.getView().findViewById(R.id.rl_m_quick).performClick();
        NetWebActivity quick = app.open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        // The quick page's url is fixed in full and ends with language=en.
        assertEquals(app.server.address() + "/web/quick.html" + session + "&language=en", loaded(quick));

        // the campaign icon of the messages tab: a sign-in link of the server, so the session is added
        View icon = StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.im_action);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        NetWebActivity campaign = app.open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(app.server.address() + "/?gop=api&app=oauth&act=authorize&redirect=" + app.server.address()
                + "/web/activity.html&oauth_token=" + me.getString("oauth_token") + "&oauth_token_secret="
                + me.getString("oauth_token_secret"), loaded(campaign));
    }

    @Test
    public void aLinkToAnotherOriginOpensInTheBrowserNotInTheBridgedView() throws Exception {
        MainActivity main = start();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.rl_m_quick).performClick();
        NetWebActivity quick = app.open(NetWebActivity.class, shadowOf(main).getNextStartedActivity());
        android.webkit.WebView web = findWebView(quick.getWindow().getDecorView());
        String page = loaded(quick);

        // Returning true means the client handled the foreign link itself instead of letting the
        // view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        // The page url is unchanged, which shows that the web view did not navigate to the foreign
        // link.
        assertEquals(page, loaded(quick));
        Intent browser = shadowOf(quick).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/page", browser.getDataString());

        // a link of the page's own server stays in the view
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.address() + "/web/o2o.html");
        assertEquals(app.server.address() + "/web/o2o.html", loaded(quick));
    }

    /**
     * Searches the children before the view itself and returns the first WebView in depth-first
     * order, or null if there is none.
     */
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

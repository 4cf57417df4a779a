/*
 * Tests the link collector. A copied article link enables the paste button, which opens an editor
 * loading the collector page for that link. The test plays the page's finish and publish steps by
 * hand and checks that the editor closes with result 301. The second test checks that the editor's
 * WebViewClient sends a link from another origin to the browser. The third checks that clipboard
 * text that is not such a link leaves paste disabled. The copy helper puts text on the clipboard
 * before the collector screen opens, and the screens read the clipboard from there.
 */
package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.config.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A copied article link goes through Discover's send menu "article" into the collector page and is published. */
@RunWith(RobolectricTestRunner.class)
public class CollectPasteActivityTest {

    /**
     * The article link copied to the clipboard in the first two tests.
     */
    private static final String LINK = "https://mp.weixin.qq.com/s/abc";

    /**
     * FeedSession is AppSession with a helper for opening posts. Here it provides the server, the
     * login and the activity launching.
     */
    @Rule
    public final FeedSession app = new FeedSession();

    /**
     * Puts the text on the application's clipboard, where the collector screen reads it.
     */
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    @Test
    public void aCopiedArticleLinkOpensInTheCollectorAndIsPublished() throws Exception {
        JSONObject me = app.logIn("Me");
        MainActivity main = app.main();
        // copied once the app runs: the main screen offers a link it finds on start by itself
        copy(LINK);
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_article).performClick();
        // The article item of the send dialog starts CollectPasteActivity from the main screen,
        // and that Intent opens it here.
        CollectPasteActivity paste = app.open(CollectPasteActivity.class, shadowOf(main).getNextStartedActivity());

        // Paste is enabled because the clipboard holds an article link.
        assertTrue(paste.findViewById(R.id.tv_paste).isEnabled());
        paste.findViewById(R.id.tv_paste).performClick();
        ShadowActivity.IntentForResult next = shadowOf(paste).getNextStartedActivityForResult();
        String page = AppConfig.spiderUrl + URLEncoder.encode(LINK, "UTF-8");
        assertEquals(page, next.intent.getStringExtra("h5url"));
        EditCollectPasteActivity editor = app.open(EditCollectPasteActivity.class, next.intent);
        WebView web = (WebView) editor.findViewById(R.id.swv_main);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Fetches the page from the test server to check that it defines subPublishCallback, the
        // function the publish button calls.
        String html = new OkHttpClient().newCall(new Request.Builder().url(page).build()).execute().body().string();
        assertTrue(html.contains("subPublishCallback"));

        assertFalse(editor.findViewById(R.id.tv_publish).isEnabled()); // until the page is in
        // Robolectric's WebView loads no page, so onPageFinished is called by hand. This is what
        // enables publish.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        editor.findViewById(R.id.tv_publish).performClick();
        // Runs the work that the publish click posted to the main looper, which loads the
        // javascript: URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.subPublishCallback();", shadowOf(web).getLastLoadedUrl());

        // what the page's script does: it keeps the link and tells the app through its bridge
        JSONObject kept = StandIn.call(app.server, me, "spider", "collect", "url", LINK);
        assertEquals(0, kept.getIntValue("code"));
        // Calls the editor's bridge method directly, with "1" and the id the server returned, as
        // the page's script would.
        editor.publishSuccess("1", kept.getString("data"));
        // The editor closes only after a delay, so the test lets two seconds of main-looper time
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(editor.isFinishing());
        // The editor hands 301 back to the screen that started it for a result.
        assertEquals(301, shadowOf(editor).getResultCode());
    }

    /**
     * Only links outside the collector server's origin are taken from the view and given to the
     * browser.
     */
    @Test
    public void aLinkToAnotherOriginOpensInTheBrowserNotInTheCollector() {
        copy(LINK);
        CollectPasteActivity paste = app.open(CollectPasteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectPasteActivity.class));
        paste.findViewById(R.id.tv_paste).performClick();
        EditCollectPasteActivity editor = app.open(EditCollectPasteActivity.class, shadowOf(paste).getNextStartedActivityForResult().intent);
        WebView web = (WebView) editor.findViewById(R.id.swv_main);
        String page = shadowOf(web).getLastLoadedUrl();

        // Returning true means the WebView does not load the URL itself, and the next line checks
        // that the last loaded URL did not change.
        assertTrue("left to the bridged view", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Instead, the editor starts an ACTION_VIEW Intent for the foreign URL.
        Intent browser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/page", browser.getDataString());
        // a link of the collector page's own server is left to the view
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.address() + "/web/other.html"));
    }

    /**
     * The text holds a link, but only after other words and not to an article, so paste stays
     * disabled and a click starts nothing.
     */
    @Test
    public void copiedTextThatIsNoArticleLinkLeavesPasteOff() {
        copy("see https://example.org/page");
        CollectPasteActivity paste = app.open(CollectPasteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectPasteActivity.class));
        assertFalse(paste.findViewById(R.id.tv_paste).isEnabled());
        paste.findViewById(R.id.tv_paste).performClick();
        // A null result means the click started no activity for a result.
        assertEquals(null, shadowOf(paste).getNextStartedActivityForResult());
    }
}

/*
 * Seeds the app's fake server with a running meeting and logs in. The test then waits for the
 * messages tab header to show the live label and taps it to open VideoWebView on the meeting page.
 * One test calls the page's WebViewClient directly. A URL on another origin must return true,
 * leave the loaded page unchanged and start an ACTION_VIEW intent. A URL on the server's own
 * address must load inside the view. SessionManager's video info is cleared after each test
 * because that singleton outlives it.
 */
package com.m.seek.android.video_live.videowebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.framework.account.SessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab shows the running live meeting; a tap opens the meeting's page. */
@RunWith(RobolectricTestRunner.class)
public class VideoWebViewTest {

    /**
     * AppSession runs the app against a local server whose address appears in every expected URL.
     */
    @Rule
    public final AppSession app = new AppSession();

    @After
    public void tearDown() {
        // SessionManager is a single instance for the whole run, so the seeded meeting would
        // otherwise remain for later tests.
        SessionManager.getInstance().setVideoInfo(null);
    }

    @Test
    public void aLinkToAnotherOriginOpensInTheBrowserNotInTheMeetingPage() throws Exception {
        // The meeting must be in the server store before login, so that the header can load it.
        seedMeeting();
        app.logIn("Me");
        MainActivity main = app.main();
        View header = StandIn.tab(main, MxinFragment.class).getView();
        TextView status = header.findViewById(R.id.tv_live_stutas);
        // The label appears only after the meeting data arrives, so the test waits for it instead
        // of asserting at once.
        StandIn.waitUntil(() -> "正在直播 >".equals(status.getText().toString()));
        header.findViewById(R.id.rl_video_live).performClick();
        VideoWebView live = app.open(VideoWebView.class, shadowOf(main).getNextStartedActivity());
        // The WebView is found by walking the window's views instead of by id.
        android.webkit.WebView web = findWebView(live.getWindow().getDecorView());

        // true means the view itself does not load this URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/page"));
        // The last loaded URL is still the meeting page, so the foreign link was not loaded inside
        // the view.
        assertEquals(app.server.address() + "/web/meeting.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(live).getNextStartedActivity();
        // The foreign link is handed to another app as an ACTION_VIEW with the URL as its data.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/page", browser.getDataString());

        // a link of the meeting page's own server stays in the view
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.address() + "/web/other.html");
        // A same-server URL becomes the view's last loaded URL, so it was loaded in place.
        assertEquals(app.server.address() + "/web/other.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void runningMeetingShowsLiveAndOpensItsPage() throws Exception {
        seedMeeting();
        app.logIn("Me");

        MainActivity main = app.main();
        View header = StandIn.tab(main, MxinFragment.class).getView();
        TextView status = header.findViewById(R.id.tv_live_stutas);
        StandIn.waitUntil(() -> "正在直播 >".equals(status.getText().toString()));
        assertEquals("正在直播 >", status.getText().toString());
        // The header shows the seeded title as the description.
        assertEquals("Spring meeting", ((TextView) header.findViewById(R.id.tv_info_des)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.rl_video_live).getVisibility());

        header.findViewById(R.id.rl_video_live).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoWebView.class.getName(), page.getComponent().getClassName());
        VideoWebView live = app.open(VideoWebView.class, page);
        android.webkit.WebView web = findWebView(live.getWindow().getDecorView());
        assertNotNull(web);
        // The "{server}" token in the seed has become app.server.address() by the time the page
        // loads.
        assertEquals(app.server.address() + "/web/meeting.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A meeting that began ten minutes ago and is running. */
    private void seedMeeting() {
        // The true argument makes the fastjson object keep keys in insertion order.
        JSONObject data = new JSONObject(true);
        data.put("title", "Spring meeting");
        // The "{server}" token stands where the server address goes; the expected URLs show it
        // replaced by app.server.address().
        data.put("h5_page_url", "{server}/web/meeting.html");
        data.put("share_download_url", "{server}/web/meeting.html");
        // Dividing by 1000 gives seconds, the unit this field is given in.
        data.put("startDate", String.valueOf(System.currentTimeMillis() / 1000 - 600)); // began 10 min ago
        data.put("meetingTime", "10:00");
        data.put("show", "1");
        data.put("is_end", "0");
        JSONObject meeting = new JSONObject(true);
        meeting.put("meetingData", data);
        // The record is stored under the key "meeting" for the server to return.
        app.server.store.seed.put("meeting", meeting);
    }

    /**
     * Searches depth-first and returns the first WebView in child order, or null if the tree holds
     * none.
     */
    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        // For a view that is not a ViewGroup the condition is false at once, so the loop is
        // skipped and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

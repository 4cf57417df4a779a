/*
 * Drives the launch-ad flow end to end. A served ad is fetched and cached while the main screen
 * runs. The launcher then routes to the ad page, and a tap on the ad opens its web page and stops
 * the countdown. An ad whose end time has passed is skipped, and the launcher goes straight to the
 * main screen. Every test runs with an empty ad table, because cached ads are wiped before and
 * after it.
 */
package com.m.seek.android.activity.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.model.database.ad.AdvertisingBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** The launch ad: the messages tab fetches it, the next start shows it, a tap opens its page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the ad's cover is decoded from its file
public class StartAdvertisingActivityTest {

    /**
     * Gives each test a fresh app session with its own server, store and signed-in state.
     */
    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // the ads outlive a test
        DbHelper.getInstance().removeAll(AdvertisingBean.class);
    }

    @After
    public void tearDown() {
        // Wipes the ads again so a cached ad cannot make the next test class's launcher open the
        // ad page.
        DbHelper.getInstance().removeAll(AdvertisingBean.class);
    }

    /** Starts the launcher and runs it until it opens one of the app's screens. */
    private static Intent launch() throws InterruptedException {
        // setup() takes the launcher through create, start and resume; after that it only has to
        // be pumped.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Gives the launcher at most 100 rounds of 100 ms of main-looper time plus 20 ms of real
        // time, about 10 s of looper time, before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // the start-up requests answer on other threads
            // Drains every intent started so far and returns the first one that names a component;
            // intents with no component are passed over.
            for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
        }
        // Reached only if no component intent appeared in all 100 rounds.
        throw new AssertionError("the launcher opened no screen");
    }

    @Test
    public void fetchedAdShowsAtTheNextStartAndOpensItsPage() throws Exception {
        // The true argument makes the fastjson object keep its keys in insertion order.
        JSONObject ad = new JSONObject(true);
        ad.put("ad_id", "31");
        ad.put("position_id", "2");
        ad.put("type", "1");
        ad.put("content", "Spring offers");
        // The {server} token is later replaced by the server's address; the URL assertion below
        // checks this.
        ad.put("url", "{server}/web/activity.html");
        ad.put("cover", "{server}/web/img/banner.png");
        // End time in epoch seconds, one hour from now, so the ad is still valid at the next
        // start.
        ad.put("endTime", System.currentTimeMillis() / 1000 + 3600);
        app.server.store.seedList("ads").add(ad);
        app.logIn("Me");
        // Stored before any screen is built, so both the main screen and the launcher read it.
        SpUtils.put("first_into", false);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Fetching and caching happen off the main thread, so the test polls until the ad table
        // has a row.
        StandIn.waitUntil(() -> !AdvertisingBean.query().isEmpty());
        // Ends the main screen's lifecycle once the ad is cached, before the launcher is started.
        main.pause().stop().destroy();
        AdvertisingBean cached = AdvertisingBean.query().get(0);
        assertEquals(app.server.address() + "/web/activity.html", cached.getUrl());
        assertEquals(3000, cached.getTime()); // the position's 3 s
        // Equal byte counts show the cover was downloaded whole into the cached file.
        assertEquals(new File(app.server.store.webDir(), "img/banner.png").length(), new File(cached.getFileUri()).length());

        // The launcher should open the ad page, because the cached ad is unexpired and its cover
        // is on disk.
        Intent next = launch();
        assertEquals(StartAdvertisingActivity.class.getName(), next.getComponent().getClassName());

        // The ad page is built from the intent the launcher sent, so it gets the same extras.
        ActivityController<StartAdvertisingActivity> shown = Robolectric.buildActivity(StartAdvertisingActivity.class, next).setup();
        shown.get().findViewById(R.id.im_start_ad).performClick();
        Intent page = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(app.server.address() + "/web/activity.html", page.getStringExtra("URL"));
        assertEquals("ad", page.getStringExtra("type"));
        // the tap stops the countdown: no main screen opens behind the ad page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time is well past the 3000 ms countdown, yet nothing more was
        // started after the web page.
        assertEquals(null, shadowOf(shown.get()).getNextStartedActivity());
        shown.pause().stop().destroy();
    }

    @Test
    public void expiredAdIsSkipped() throws Exception {
        JSONObject me = app.logIn("Me");
        AdvertisingBean old = new AdvertisingBean();
        old.setAd_id("30");
        old.setMyUid(me.getString("uid"));
        old.setUrl(app.server.address() + "/web/activity.html");
        old.setFileUri(new File(app.server.store.webDir(), "img/banner.png").getAbsolutePath());
        // One minute in the past, in epoch seconds cast to int, so the ad counts as expired.
        old.setEndTime((int) (System.currentTimeMillis() / 1000 - 60));
        old.save();
        SpUtils.put("first_into", false);

        Intent next = launch();
        // With the only ad expired, the launcher opens the main screen instead of the ad page.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Tests the blacklist screen against the AppSession server with 45 blocked users, served 20 a
 * page. setUp creates the users and records each on Mia's blacklist object with a value from 1000
 * to 1044. The first row is Blocked 44, the one with the largest value. await polls a condition
 * while idling the main looper, since work posted there runs here only when the looper is idled.
 * The tests unblock rows, page, pull to refresh, and retry after the server is stopped and
 * replaced. They check both the adapter's rows and the blacklist object the server keeps on me.
 */
package com.m.seek.android.activity.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.user.UserBlackListActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SeekServer;

/**
 * Views (#8) in the blacklist screen: pulling the refresh layout asks for the first page again,
 * loading more asks for the next page (20 a page), and a tap on the empty layout after a failed
 * request retries.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListFragmentTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;
    /**
     * Uids of the blocked users; index i holds "Blocked i".
     */
    private final List<String> blocked = new ArrayList<>();

    @Before
    public void setUp() {
        me = app.logIn("Mia");
        // The true flag makes fastjson keep insertion order, so entries stay in creation order.
        JSONObject blacklist = new JSONObject(true);
        for (int i = 0; i < 45; i++) {
            blocked.add(StandIn.user(app.server, "Blocked " + i).getString("uid"));
            // Values rise with i, so Blocked 44 maps to 1044, the largest, and Blocked 0 to 1000.
            blacklist.put(blocked.get(i), 1000 + i);
        }
        me.put("blacklist", blacklist);
        // restores the session and its request parameters, as the app does on start
        assertEquals(me.getLongValue("uid"), SessionManager.getInstance().getUid());
    }

    @After
    public void tearDown() {
        MyApplication.instance.initHttpParams(null, null, null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds without failing; the assertion after each await reports what
        // went wrong.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the loop, so work posted by the last callback also runs before the
        // test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullDown(View layout) {
        // A drag from y 10 through 300 to 700 over 30 ms, then release: a 690-pixel pull down on
        // the layout.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    private static String name(ListView list, int position) {
        return ((com.m.seek.android.model.user.BlackUserBean) list.getAdapter().getItem(position)).getUname();
    }

    @Test
    public void unblockingTwoRowsBeforeTheAnswersDropsThoseTwo() throws Exception {
        UserBlackListActivity activity = app.open(UserBlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBlackListActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.lv_black_list);
        // The first page has arrived once the adapter holds 20 rows.
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals("Blocked 44", name(list, 0));

        // both taps go out before either answer is back
        list.getAdapter().getView(0, null, list).findViewById(R.id.image_add).performClick();
        // The second tap goes out before the first answer is idled in, so both requests are
        // outstanding at once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.image_add).performClick();
        // Two removals take 20 rows to 18, make Blocked 42 the first row, and shrink the server's
        // blacklist from 45 to 43.
        await(() -> list.getAdapter().getCount() == 18);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals("Blocked 42", name(list, 0));
        assertEquals(43, me.getJSONObject("blacklist").size());
    }

    @Test
    public void refreshLoadMoreAndRetryReachTheBlacklistRequest() throws Exception {
        UserBlackListActivity activity = app.open(UserBlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBlackListActivity.class));
        final ListView list = (ListView) activity.findViewById(R.id.lv_black_list);
        BGARefreshLayout refresh = (BGARefreshLayout) activity.findViewById(R.id.rf_refresh);
        View empty = activity.findViewById(R.id.el_layout);

        // first page: the 20 blocked last
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Blocked 44", name(list, 0));
        assertEquals(View.GONE, empty.getVisibility());

        // loading more asks for the next page, until the server says finished
        refresh.beginLoadingMore();
        await(() -> list.getAdapter().getCount() == 40);
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("Blocked 24", name(list, 20));
        // Only 5 users remain for the third page, giving 45 rows with Blocked 0 last.
        refresh.beginLoadingMore();
        await(() -> list.getAdapter().getCount() == 45);
        assertEquals("Blocked 0", name(list, 44));
        // A fourth load after the last page must add nothing; half a second of idling lets any
        // answer arrive before the count is checked.
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(45, list.getAdapter().getCount());

        // pulling down asks for the first page again, which replaces the rows
        me.getJSONObject("blacklist").remove(blocked.get(44));
        pullDown(refresh);
        await(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("Blocked 43", name(list, 0));

        // a failed request shows the error state; a tap on it asks for the first page again
        app.server.stop();
        refresh.beginRefreshing();
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The new server keeps the same store, so the blacklist survives; removing Blocked 43 as
        // well makes the retried first page start at Blocked 42.
        app.server = new SeekServer(app.server.store).startConfigured();
        me.getJSONObject("blacklist").remove(blocked.get(43));
        // Tapping the error layout retries the first page.
        empty.performClick();
        await(() -> empty.getVisibility() == View.GONE);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(20, list.getAdapter().getCount());
        assertTrue(name(list, 0), "Blocked 42".equals(name(list, 0)));
    }
}

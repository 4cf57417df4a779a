/*
 * Checks that stored login rows alone give the session its uid and that StartActivity then opens
 * MainActivity, without logging in through the UI. Because the session singleton keeps its uid
 * across tests, setUp first resets it to -1.
 */
package com.m.seek.android.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.m.seek.android.AppSession;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.SpUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Session restore: a stored login is the session, and the launcher goes to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // the session outlives a test
        SessionManager.getInstance().setUid(-1);
    }

    /**
     * Builds a login row whose tokens derive from the uid: "800" gives token800 and secret800, and
     * uid and user_id hold the same string.
     */
    private static LoginBean login(String uid, boolean loggedIn) {
        LoginBean bean = new LoginBean();
        bean.setUid(uid);
        bean.setUser_id(uid);
        bean.setOauth_token("token" + uid);
        bean.setOauth_token_secret("secret" + uid);
        bean.setIslogin(loggedIn);
        return bean;
    }

    @Test
    public void storedLoginIsRestoredAndOpensMain() throws Exception {
        // an account logged out earlier, and the one logged in, stored as LoginActivity stores it
        DbHelper.getInstance().put(login("801", false));
        DbHelper.getInstance().put(login("800", true));
        // The session reads 800 from the stored rows before any screen runs.
        assertEquals(800L, SessionManager.getInstance().getUid());

        SpUtils.put("first_into", false);
        StartActivity start = app.open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        Intent next = null;
        // Up to 100 rounds, each advancing the main looper's clock by 100 ms and sleeping 20 ms of
        // real time: at most 10 s of simulated time and about 2 s of wall time before the test
        // gives up.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // the start-up requests answer on other threads
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull("the launcher opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting up must leave the restored uid unchanged.
        assertEquals(800L, SessionManager.getInstance().getUid());
    }
}

/*
 * Puts an unverified user straight into the server store and points the app's HTTP parameters and
 * session at that uid, without going through AppSession's login. The test finds MyFragment among
 * the main activity's fragments, follows its authentication row and submits a name and id number.
 * It then checks that the server marked the user verified and stored the real name.
 */
package com.m.seek.android.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import com.m.seek.android.activity.MainActivity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.framework.account.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Real-name authentication from the "my" tab: the request is stored and the user is verified. */
@RunWith(RobolectricTestRunner.class)
public class AuthentucationActTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        JSONObject user = new JSONObject();
        user.put("uid", "600");
        user.put("phone", "13900003333");
        user.put("country_code", "86");
        user.put("uname", "Verifier");
        user.put("is_verified", "0");
        user.put("oauth_token", "tok600");
        user.put("oauth_token_secret", "sec600");
        // The store is keyed by uid, and the key matches both the uid field and the session's uid
        // set below.
        app.server.store.users.put("600", user);
        // The token and secret match those stored on the user, so the app's calls are made as this
        // user.
        MyApplication.instance.initHttpParams("tok600", "sec600", "pwd600");
        SessionManager.getInstance().setUid(600L);
    }

    @Test
    public void submittedAuthenticationVerifiesTheUser() throws Exception {
        MainActivity host = app.main();
        // Runs pending main-thread tasks so the tab fragments are attached before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        MyFragment my = null;
        // The loop keeps the last MyFragment found among the fragments the main activity has
        // added.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                my = (MyFragment) f;
            }
        }
        my.getView().findViewById(R.id.rl_authentication).performClick();
        Intent toAuth = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthentucationAct.class.getName(), toAuth.getComponent().getClassName());

        AuthentucationAct auth = app.open(AuthentucationAct.class, toAuth);
        ((EditText) auth.findViewById(R.id.ed_realname)).setText("Zhang San");
        ((EditText) auth.findViewById(R.id.ed_idcard)).setText("11010519491231002X");
        auth.findViewById(R.id.bt_submit_auth).performClick();
        // Polls for up to 10 seconds. Each round idles the main looper so callbacks posted there
        // run, and the loop ends early once the screen finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!auth.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(auth.isFinishing());
        JSONObject user = app.server.store.users.get("600");
        // The value goes from the 0 set in setUp to 1, stored as a string.
        assertEquals("1", user.getString("is_verified"));
        assertEquals("Zhang San", user.getJSONObject("auth").getString("realname"));
    }
}

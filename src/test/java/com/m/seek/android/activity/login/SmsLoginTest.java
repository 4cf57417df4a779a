/*
 * Logs in with an SMS code instead of a password. setUp makes a user, resets the session uid to
 * -1, opens the login screen, switches it to code mode and types the user's phone. The first test
 * asks for a code, reads it from the server's store, logs in, and checks the started MainActivity,
 * the stored login row, the session uid, and that the code was used up. The second test types a
 * wrong code and checks the server's message in a toast, and that the screen, the session and the
 * login button stay as they were.
 */
package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.utils.DbHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Log in with the phone and a code the server sends by SMS, instead of the password. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /**
     * A new session for each test. Its server's store is where the sent codes are read.
     */
    @Rule
    public final AppSession app = new AppSession();
    private JSONObject user;
    /**
     * The login screen, already switched to code mode by setUp.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        user = StandIn.user(app.server, "Sally");
        // the session outlives a test
        SessionManager.getInstance().setUid(-1);
        login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // This toggle switches the form to code mode, as the first test checks through which rows
        // are shown.
        login.findViewById(R.id.tv_login_type).performClick();
        ((EditText) login.findViewById(R.id.email)).setText(user.getString("phone"));
    }

    @Test
    public void codeFromTheServerLogsInAndOpensMain() throws Exception {
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_code).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.rl_pwd).getVisibility());
        login.findViewById(R.id.tv_getVerify).performClick();
        // The same key the store files the code under: "86" followed by the user's phone.
        String key = "86" + user.getString("phone");
        StandIn.waitUntil(() -> app.server.store.smsCodes.get(key) != null);
        String code = app.server.store.smsCodes.get(key);
        assertNotNull("no code sent", code);
        // Right after a code is sent, the button to send another one is disabled.
        assertFalse("the resend button waits for the countdown", login.findViewById(R.id.tv_getVerify).isEnabled());

        ((EditText) login.findViewById(R.id.ed_verifycode)).setText(code);
        login.findViewById(R.id.login).performClick();
        StandIn.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).peekNextStartedActivity();
        assertNotNull("no screen opened after login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<LoginBean> stored = DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true);
        assertEquals(1, stored.size());
        assertEquals(user.getString("oauth_token"), stored.get(0).getOauth_token());
        assertEquals(Long.parseLong(user.getString("uid")), SessionManager.getInstance().getUid());
        // After a successful login the store no longer holds a code for the key.
        assertNull("a code is good once", app.server.store.smsCodes.get(key));
    }

    /**
     * "000000" is not the code the server holds, so the server refuses the login.
     */
    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
        ((EditText) login.findViewById(R.id.ed_verifycode)).setText("000000");
        login.findViewById(R.id.login).performClick();
        // The login button becomes clickable again once the request has finished. The test waits
        // for that before it waits for the toast.
        StandIn.waitUntil(() -> login.findViewById(R.id.login).isClickable());
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses its own layout, so the message is read from the view with the id msg
        // rather than from the toast's text.
        assertEquals("wrong verification code", ((TextView) toast.getView().findViewById(R.id.msg)).getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The uid is still the -1 that setUp set, so the failed login changed no session.
        assertEquals(-1L, SessionManager.getInstance().getUid());
        assertTrue(login.findViewById(R.id.login).isClickable());
    }
}

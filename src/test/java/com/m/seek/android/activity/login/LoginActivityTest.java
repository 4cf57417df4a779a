package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Store;

/** Log in (issue #12): phone and password typed into the login screen open the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        JSONObject user = new JSONObject();
        user.put("uid", "700");
        user.put("phone", "13900007777");
        user.put("country_code", "86");
        user.put("uname", "Logan");
        user.put("sex", "1");
        user.put("intro", "");
        user.put("location", "");
        user.put("avatar", "");
        user.put("password", Store.sha256("secret77"));
        app.server.store.users.put("700", user);
        // the session outlives a test
        SessionManager.getInstance().setUid(-1);
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.email)).setText("13900007777");
        ((EditText) login.findViewById(R.id.password)).setText("secret77");
        login.findViewById(R.id.login).performClick();

        // the stand-in only accepts the password RSA-encrypted with the app's public key
        Intent next = StandIn.await(() -> shadowOf(login).peekNextStartedActivity());
        assertNotNull("no screen opened after login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        @SuppressWarnings("unchecked")
        List<LoginBean> stored = DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true);
        assertEquals(1, stored.size());
        assertEquals("700", stored.get(0).getUid());
        assertEquals(app.server.store.users.get("700").getString("oauth_token"), stored.get(0).getOauth_token());
        assertEquals(700L, SessionManager.getInstance().getUid());
    }

    @Test
    public void mmspotSignInSendsItsAccessCheckAndStaysClosed() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.img_login_mcall).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View checking = dialog.findViewById(R.id.mmspot_sdk_loading_layout);
        assertEquals("the access check was not sent", View.VISIBLE, checking.getVisibility());
        // the SDK's own host is not this machine's: the check ends with no access
        StandIn.waitUntil(() -> checking.getVisibility() == View.GONE);
        assertEquals(View.GONE, checking.getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

/*
 * Resets a password end to end. setUp puts user 500 into the server's store, with phone
 * 13900002222, country code 86 and a SHA-256 hash of the old password. The test starts on the
 * login screen, taps the forget button and requests a code on ForgetPasswordActivity. It reads the
 * code the server recorded and submits it with the new password twice. Success means the screen
 * finishes and the stored hash matches the new password.
 */
package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Password reset from the login screen: a code to the account's phone sets the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        JSONObject user = new JSONObject();
        user.put("uid", "500");
        user.put("phone", "13900002222");
        user.put("country_code", "86");
        user.put("uname", "Forgetful");
        // The store keeps SHA-256 hashes, so the final check compares the hash of "newpass2" with
        // what is stored.
        user.put("password", Store.sha256("oldpass1"));
        app.server.store.users.put("500", user);
    }

    @Test
    public void resetSetsTheNewPasswordAndReturnsToLogin() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.bt_login_forget).performClick();
        Intent toReset = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        ForgetPasswordActivity reset = app.open(ForgetPasswordActivity.class, toReset);
        ((EditText) reset.findViewById(R.id.ed_phone)).setText("13900002222");
        reset.findViewById(R.id.tv_getVerify).performClick();
        // Codes are keyed by country code followed by phone, so 86 and 13900002222 give
        // "8613900002222"; await returns the value once it is non-null.
        String code = StandIn.await(() -> app.server.store.smsCodes.get("8613900002222"));
        assertNotNull(code);

        ((EditText) reset.findViewById(R.id.ed_verifycode)).setText(code);
        ((EditText) reset.findViewById(R.id.ed_password)).setText("newpass2");
        ((EditText) reset.findViewById(R.id.ed_password_confirm)).setText("newpass2");
        reset.findViewById(R.id.bt_reset).performClick();
        // Returning TRUE or null makes await poll until the screen is finishing.
        StandIn.await(() -> reset.isFinishing() ? Boolean.TRUE : null);

        assertTrue(reset.isFinishing());
        assertEquals(Store.sha256("newpass2"), app.server.store.users.get("500").getString("password"));
    }
}

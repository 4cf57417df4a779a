/*
 * Signs up from the login screen. The test asks for an SMS code, reads the code from the server's
 * store, fills in the form, and expects the tag step to open. It then checks the stored account:
 * the phone, the name, the SHA-256 of the password, and the uid held by SessionManager. Every
 * screen after the login screen is opened from the Intent that the previous screen started.
 */
package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.framework.account.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Store;

/** Sign-up from the login screen: SMS code, account, stored session, then the onboarding. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    /**
     * Follows one sign-up from the register link to the first onboarding screen.
     */
    @Test
    public void signUpStoresTheSessionAndStartsTheOnboarding() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The register link opens RegisterActivity, and its Intent is checked and then used to
        // open it.
        login.findViewById(R.id.register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

        RegisterActivity register = app.open(RegisterActivity.class, toRegister);
        ((EditText) register.findViewById(R.id.ed_phone)).setText("13900001111");
        register.findViewById(R.id.tv_getVerify).performClick();
        // The store keys codes by "86" followed by the typed phone, which here gives
        // "8613900001111". await keeps polling until the code has arrived.
        String code = StandIn.await(() -> app.server.store.smsCodes.get("8613900001111"));
        assertNotNull(code);

        ((EditText) register.findViewById(R.id.ed_verifycode)).setText(code);
        ((EditText) register.findViewById(R.id.ed_password)).setText("secret66");
        ((EditText) register.findViewById(R.id.ed_uname)).setText("Newcomer");
        register.findViewById(R.id.bt_register).performClick();
        // The register button starts the next screen only after the server has answered, so the
        // test waits for a started activity.
        Intent next = StandIn.await(() -> shadowOf(register).peekNextStartedActivity());

        assertEquals(RecommendTagActivity.class.getName(), next.getComponent().getClassName());
        JSONObject user = app.server.store.userByPhone("86", "13900001111");
        assertEquals("Newcomer", user.getString("uname"));
        // The store holds the password as its SHA-256 hash, so the test compares it with
        // Store.sha256 of the typed text.
        assertEquals(Store.sha256("secret66"), user.getString("password"));
        // The store keeps the uid as a string, while the session keeps it as a long.
        assertEquals(Long.parseLong(user.getString("uid")), SessionManager.getInstance().getUid());
    }
}

/*
 * Covers AccountSecurityActivity, reached from the Me tab through SettingActivity, and the screens
 * it starts for a new password and a new bound phone. setUp logs in, gives the user record a known
 * phone and the SHA-256 of a known password, and follows the taps down to the account screen, so
 * every test starts there. Results are checked on the me object, whose password and phone fields
 * the tests read after the server has acted. They compare these with Store.sha256 of the typed
 * text and with the typed number.
 */
package com.m.seek.android.activity.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.my.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** Changing my password and my bound phone number from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;
    /**
     * The account screen every test starts from, opened at the end of setUp.
     */
    private AccountSecurityActivity account;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        // A fixed number gives a known masked form and known SMS code keys: "13912345678" shows as
        // "139****5678", and its code is stored under "86" + number.
        me.put("phone", "13912345678");
        // The record keeps the password as a SHA-256 hash, so the tests compare against
        // Store.sha256 of the plain text.
        me.put("password", Store.sha256("oldpass1"));
        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = app.open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        setting.findViewById(R.id.ll_manage_count).performClick();
        account = app.open(AccountSecurityActivity.class, shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() throws Exception {
        StandIn.tap(account.getWindow().getDecorView(), R.id.rl_change_pwd, "Change password");
        ChangePasswordActivity change = app.open(ChangePasswordActivity.class, shadowOf(account).getNextStartedActivity());
        StandIn.seen(change.getWindow().getDecorView(), R.id.et_old_pass, "Please enter the old password");
        StandIn.seen(change.getWindow().getDecorView(), R.id.et_new_pass, "New password (at least 6 characters)");
        StandIn.seen(change.getWindow().getDecorView(), R.id.et_new_pass_commit, "Repeat the new password");
        // All three fields must mask what is typed into them.
        for (int field : new int[] {R.id.et_old_pass, R.id.et_new_pass, R.id.et_new_pass_commit}) {
            assertTrue(((EditText) change.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        ((EditText) change.findViewById(R.id.et_new_pass)).setText("newpass22");
        ((EditText) change.findViewById(R.id.et_new_pass_commit)).setText("newpass22");
        // Clears earlier toasts so the toast checked next can only come from the wrong-password
        // attempt.
        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.et_old_pass)).setText("guessed1");
        change.findViewById(R.id.btn_pass_ok).performClick();
        assertEquals("wrong password", StandIn.toast());
        // The rejected attempt must leave the stored hash unchanged.
        assertEquals(Store.sha256("oldpass1"), me.getString("password"));

        ((EditText) change.findViewById(R.id.et_old_pass)).setText("oldpass1");
        change.findViewById(R.id.btn_pass_ok).performClick();
        // The screen finishes on success; the test waits for that before reading the new hash.
        StandIn.waitUntil(change::isFinishing);
        assertTrue(change.isFinishing());
        assertEquals(Store.sha256("newpass22"), me.getString("password"));
    }

    @Test
    public void newPasswordIsKeptTrimmedAsLogInSendsIt() throws Exception {
        StandIn.tap(account.getWindow().getDecorView(), R.id.rl_change_pwd, "Change password");
        ChangePasswordActivity change = app.open(ChangePasswordActivity.class, shadowOf(account).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.et_old_pass)).setText("oldpass1");
        ((EditText) change.findViewById(R.id.et_new_pass)).setText("newpass22 ");
        ((EditText) change.findViewById(R.id.et_new_pass_commit)).setText("newpass22 ");
        change.findViewById(R.id.btn_pass_ok).performClick();
        StandIn.waitUntil(change::isFinishing);
        assertTrue(change.isFinishing());
        // The stored hash is sha256("newpass22"), not of "newpass22 ", so the trailing space typed
        // above must be trimmed before hashing, matching what log-in sends.
        assertEquals(Store.sha256("newpass22"), me.getString("password"));
    }

    @Test
    public void phoneChangeSendsTheCodeWithoutThePhoneStatePermission() throws Exception {
        StandIn.tap(account.getWindow().getDecorView(), R.id.rl_change_phone, "Bind a new phone number");
        ChangePhoneActivity old = app.open(ChangePhoneActivity.class, shadowOf(account).getNextStartedActivity());
        assertEquals("139****5678", ((TextView) old.findViewById(R.id.tv_phone)).getText().toString());
        // READ_PHONE_STATE is never granted in this test, unlike the next one, so the code request
        // must go out without that permission.
        StandIn.tap(old.getWindow().getDecorView(), R.id.tv_getVerify, "Get code");
        // The code is stored under the country code plus the number: "86" + "13912345678".
        StandIn.waitUntil(() -> app.server.store.smsCodes.containsKey("8613912345678"));
        assertTrue(app.server.store.smsCodes.containsKey("8613912345678"));
    }

    @Test
    public void phoneChangesAfterBothNumbersAreConfirmed() throws Exception {
        assertEquals("139****5678", ((TextView) account.findViewById(R.id.tv_phone_number)).getText().toString());
        // Granted so that this run takes the path where the phone-state permission is present.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        StandIn.tap(account.getWindow().getDecorView(), R.id.rl_change_phone, "Bind a new phone number");
        ChangePhoneActivity old = app.open(ChangePhoneActivity.class, shadowOf(account).getNextStartedActivity());
        assertEquals("139****5678", ((TextView) old.findViewById(R.id.tv_phone)).getText().toString());
        StandIn.seen(old.getWindow().getDecorView(), R.id.ed_verifycode, "Verification code");
        StandIn.tap(old.getWindow().getDecorView(), R.id.tv_getVerify, "Get code");
        StandIn.waitUntil(() -> app.server.store.smsCodes.containsKey("8613912345678"));
        ((EditText) old.findViewById(R.id.ed_verifycode)).setText(app.server.store.smsCodes.get("8613912345678"));
        // Confirming the current number must finish this screen and start NewPhoneActivity.
        old.findViewById(R.id.btn_next).performClick();
        StandIn.waitUntil(old::isFinishing);
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(NewPhoneActivity.class.getName(), next.getComponent().getClassName());

        NewPhoneActivity bind = app.open(NewPhoneActivity.class, next);
        ((EditText) bind.findViewById(R.id.ed_phone)).setText("13700001111");
        bind.findViewById(R.id.tv_getVerify).performClick();
        // The new number's code key is "86" + "13700001111" = "8613700001111".
        StandIn.waitUntil(() -> app.server.store.smsCodes.containsKey("8613700001111"));
        ((EditText) bind.findViewById(R.id.ed_verifycode)).setText(app.server.store.smsCodes.get("8613700001111"));
        bind.findViewById(R.id.btn_done).performClick();
        StandIn.waitUntil(bind::isFinishing);
        // Binding a new number ends the session: the login screen is started with login_out set to
        // true.
        Intent login = shadowOf(bind).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("login_out", false));
        assertEquals("13700001111", me.getString("phone"));
        // The user record must also have lost its oauth_token.
        assertFalse(me.containsKey("oauth_token"));
    }
}

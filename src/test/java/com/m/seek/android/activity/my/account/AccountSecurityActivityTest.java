package com.m.seek.android.activity.my.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.my.SettingActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SeekServer;
import server.Store;

/** J84 and J85: changing my password and my bound phone number from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    private SeekServer server;
    private JSONObject me;
    private AccountSecurityActivity account;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        me = StandIn.user(server, "Me");
        me.put("phone", "13912345678");
        me.put("password", Store.sha256("oldpass1"));
        StandIn.logIn(me);
        MainActivity main = open(MainActivity.class, null);
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
        setting.findViewById(R.id.ll_manage_count).performClick();
        account = open(AccountSecurityActivity.class, shadowOf(setting).getNextStartedActivity());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() throws Exception {
        account.findViewById(R.id.rl_change_pwd).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, shadowOf(account).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.et_new_pass)).setText("newpass22");
        ((EditText) change.findViewById(R.id.et_new_pass_commit)).setText("newpass22");
        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.et_old_pass)).setText("guessed1");
        change.findViewById(R.id.btn_pass_ok).performClick();
        assertEquals("wrong password", StandIn.toast());
        assertEquals(Store.sha256("oldpass1"), me.getString("password"));

        ((EditText) change.findViewById(R.id.et_old_pass)).setText("oldpass1");
        change.findViewById(R.id.btn_pass_ok).performClick();
        StandIn.waitUntil(change::isFinishing);
        assertTrue(change.isFinishing());
        assertEquals(Store.sha256("newpass22"), me.getString("password"));
    }

    @Test
    public void phoneChangesAfterBothNumbersAreConfirmed() throws Exception {
        assertEquals("139****5678", ((TextView) account.findViewById(R.id.tv_phone_number)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        account.findViewById(R.id.rl_change_phone).performClick();
        ChangePhoneActivity old = open(ChangePhoneActivity.class, shadowOf(account).getNextStartedActivity());
        assertEquals("139****5678", ((TextView) old.findViewById(R.id.tv_phone)).getText().toString());
        old.findViewById(R.id.tv_getVerify).performClick();
        StandIn.waitUntil(() -> server.store.smsCodes.containsKey("8613912345678"));
        ((EditText) old.findViewById(R.id.ed_verifycode)).setText(server.store.smsCodes.get("8613912345678"));
        old.findViewById(R.id.btn_next).performClick();
        StandIn.waitUntil(old::isFinishing);
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(NewPhoneActivity.class.getName(), next.getComponent().getClassName());

        NewPhoneActivity bind = open(NewPhoneActivity.class, next);
        ((EditText) bind.findViewById(R.id.ed_phone)).setText("13700001111");
        bind.findViewById(R.id.tv_getVerify).performClick();
        StandIn.waitUntil(() -> server.store.smsCodes.containsKey("8613700001111"));
        ((EditText) bind.findViewById(R.id.ed_verifycode)).setText(server.store.smsCodes.get("8613700001111"));
        bind.findViewById(R.id.btn_done).performClick();
        StandIn.waitUntil(bind::isFinishing);
        Intent login = shadowOf(bind).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("login_out", false));
        assertEquals("13700001111", me.getString("phone"));
        assertFalse(me.containsKey("oauth_token"));
    }
}

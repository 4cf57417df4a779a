package com.m.seek.android.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.RSAUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SeekServer;
import server.Store;

/** Log out from the settings, and the forced log-out when the account logs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SeekServer server;
    private JSONObject me;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        main.pause().stop().destroy();
        ChatSocketClient.getInstance().exit();
        JPushInterface.resumePush(main.get());
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    static Intent started(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertLoggedOut(Activity from) {
        Intent login = started(from, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(-1L, SessionManager.getInstance().getUid());
        assertTrue("a session is still stored", DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true).isEmpty());
    }

    @Test
    public void logOutFromTheSettingsEndsTheSession() {
        MyFragment my = StandIn.tab(main.get(), MyFragment.class);
        my.getView().findViewById(R.id.rl_setting).performClick();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                started(main.get(), SettingActivity.class)).setup();
        settings.get().findViewById(R.id.btn_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), settings.get().getString(R.string.action_ok)).performClick();

        assertLoggedOut(settings.get());
        assertTrue(JPushInterface.isPushStopped(settings.get()));
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
    }

    @Test
    public void loggingInElsewhereLogsThisAppOut() throws Exception {
        StandIn.waitUntil(() -> server.socket.online(me.getString("uid")));
        assertTrue("the app's chat socket never logged in", server.socket.online(me.getString("uid")));
        // the same account logs in on another phone, with an SMS code
        String phone = RSAUtil.encryptByPublic(main.get(), me.getString("phone"));
        StandIn.call(server, me, "user", "login_sms_code", "country_code", "86", "phone", phone);
        JSONObject other = StandIn.call(server, me, "user", "sms_login", "country_code", "86",
                "phone", me.getString("phone"), "sms_code", server.store.smsCodes.get("86" + me.getString("phone")));
        assertEquals(0, other.getIntValue("code"));

        StandIn.waitUntil(() -> SessionManager.getInstance().getUid() == -1);
        assertLoggedOut(main.get());
    }
}

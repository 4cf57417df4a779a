/*
 * Exercises SettingActivity as reached from the Me tab of MainActivity. Each test logs in as "Me"
 * in setUp, opens the screen through the open helper and clicks a row or button. It then checks
 * the started intent, the on-screen text, files in the cache directory or SessionManager's state.
 * Confirmation dialogs are answered by the confirm helper, which finds the OK button by its string
 * resource. The last test reaches the same log-out from the server side: it logs the account in
 * again through app.server and waits for the app's uid to become -1.
 */
package com.m.seek.android.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.my.account.AccountSecurityActivity;
import com.m.seek.android.activity.my.boutus.ActivityAboutMseek;
import com.m.seek.android.activity.my.boutus.FeedBackActivity;
import com.m.seek.android.activity.my.set.ChatSettingAct;
import com.m.seek.android.activity.my.set.ManagePrivacyActivity;
import com.m.seek.android.activity.my.set.MessageSettingAct;
import com.m.seek.android.activity.my.set.SelectLanguageAct;
import com.m.seek.android.activity.user.UserBlackListActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.RSAUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

/** The settings hub (clearing the cache, the sub-settings it opens, logging out), and the forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    /**
     * Set in setUp by app.logIn; the forced log-out test reads its uid and phone from it.
     */
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Me");
    }

    /**
     * Walks the path a user takes: it clicks rl_setting in the MyFragment tab, then hands the
     * intent that click recorded on MainActivity to app.open, which returns the started
     * SettingActivity.
     */
    private SettingActivity open() {
        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_setting).performClick();
        return app.open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        // loggingOutEndsTheSession leaves JPush stopped, so push is resumed after every test to
        // keep that state from carrying into a later one.
        JPushInterface.resumePush(RuntimeEnvironment.getApplication());
    }

    /** Presses the button of the latest confirmation dialog that reads "OK". */
    private static void confirm(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.action_ok),
                View.FIND_VIEWS_WITH_TEXT);
        // If no view in the dialog reads OK, get(0) throws and the calling test fails here rather
        // than later.
        found.get(0).performClick();
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp");
        // 2048 zero bytes give a known size: 2048 / 1024 = 2.0, which the screen must show as
        // "2.0KB" before clearing.
        Files.write(cached.toPath(), new byte[2048]);
        final SettingActivity setting = open();
        final TextView size = (TextView) setting.findViewById(R.id.tv_cache_size);
        assertEquals("2.0KB", size.getText().toString());

        setting.findViewById(R.id.ll_clear_cache).performClick();
        confirm(setting);
        // The label may update after the click returns, so the test waits for "0B" before checking
        // that the file is gone and reading the toast text.
        StandIn.waitUntil(() -> "0B".equals(size.getText().toString()));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheSubSettings() {
        SettingActivity setting = open();
        // Each pair maps a row's view id to the activity class that clicking the row should start.
        Object[][] rows = {{R.id.rl_privacy_manage, ManagePrivacyActivity.class}, {R.id.rl_blacklist, UserBlackListActivity.class},
            {R.id.ll_manage_count, AccountSecurityActivity.class}, {R.id.rl_feedback, FeedBackActivity.class},
            {R.id.rl_message_chat, ChatSettingAct.class}, {R.id.rl_language, SelectLanguageAct.class},
            {R.id.rl_message_manage, MessageSettingAct.class}, {R.id.rl_about_mseek, ActivityAboutMseek.class}};
        for (Object[] row : rows) {
            setting.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(setting).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void rowsSayWhatTheyAre() {
        View page = open().getWindow().getDecorView();
        StandIn.seen(page, R.id.ll_clear_cache, "Clear cache");
        StandIn.seen(page, R.id.rl_auto_play_inwifi, "Auto-play videos on Wi-Fi");
        // the second "About" row does nothing: only rl_about_mseek is shown
        assertFalse(page.findViewById(R.id.rl_about_us).isShown());
    }

    @Test
    public void loggingOutEndsTheSession() {
        SettingActivity setting = open();
        setting.findViewById(R.id.btn_exit).performClick();
        confirm(setting);
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Passes either when there is no login bean or when the bean is marked as not logged in.
        assertFalse(SessionManager.getLoginBean() != null && SessionManager.getLoginBean().isIslogin());
        // -1 is the uid SessionManager reports with no session, the same value the forced log-out
        // test waits for.
        assertEquals(-1, SessionManager.getInstance().getUid());
        assertTrue(JPushInterface.isPushStopped(setting));
    }

    @Test
    public void loggingInElsewhereLogsThisAppOut() throws Exception {
        MainActivity main = app.main();
        // Waits until app.server.socket reports this uid online, then asserts it, so a timeout
        // fails with the socket message rather than later at the uid check.
        StandIn.waitUntil(() -> app.server.socket.online(me.getString("uid")));
        assertTrue("the app's chat socket never logged in", app.server.socket.online(me.getString("uid")));
        // the same account logs in on another phone, with an SMS code
        String phone = RSAUtil.encryptByPublic(main, me.getString("phone"));
        StandIn.call(app.server, me, "user", "login_sms_code", "country_code", "86", "phone", phone);
        // The code is read from app.server.store.smsCodes under the country code plus the number,
        // for example "86" + "13912345678" gives "8613912345678".
        JSONObject other = StandIn.call(app.server, me, "user", "sms_login", "country_code", "86",
                "phone", me.getString("phone"), "sms_code", app.server.store.smsCodes.get("86" + me.getString("phone")));
        assertEquals(0, other.getIntValue("code"));

        StandIn.waitUntil(() -> SessionManager.getInstance().getUid() == -1);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK must be set so the login screen replaces the whole back stack instead of
        // sitting on top of MainActivity.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

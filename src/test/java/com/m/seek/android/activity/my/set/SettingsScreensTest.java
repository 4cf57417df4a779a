/*
 * Opens screens reached from SettingActivity for a signed-in user and checks what they do. The
 * privacy screen reads and writes the user's privacy map on the fake server, the do-not-disturb
 * switch writes a cached flag and stops or resumes push, and the language screen stores the choice
 * and restarts at StartActivity in that locale. Each test begins on the settings screen opened in
 * setUp and taps a row through open, which checks the started intent's target before launching it.
 * tearDown resumes push and resets the stored language to -1, so later tests start from those
 * defaults.
 */
package com.m.seek.android.activity.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.my.SettingActivity;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.util.SharedPrefs;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' own screens: privacy, message reminders, language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public final AppSession app = new AppSession();
    /**
     * The server-side user record; tests edit its privacy map directly and read it back after the
     * screen saves.
     */
    private JSONObject me;
    private SettingActivity settings;

    @Before
    public void setUp() {
        me = StandIn.user(app.server, "Me");
        StandIn.signIn(me);
        settings = app.open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @After
    public void tearDown() {
        // Undoes the push stop that the do-not-disturb test may leave, and the language the
        // language test stores.
        JPushInterface.resumePush(settings);
        SharedPrefs.putInt("language", -1);
    }

    /** A finger's tap in the middle of the view, delivered to whatever takes it there. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates: a view at (100, 200) that is 80 by 40 gives x
        // 140 and y 220.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching from the root lets hit testing choose the receiver, so a row that takes
        // touches over its check box gets the tap just as it would from a finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Click handlers run from posted messages, so the main looper is run until idle before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a settings row and returns the screen it opened, with that intent. */
    private <T extends android.app.Activity> T open(int row, Class<T> type) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Fails early if the row opened some other screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return app.open(type, next);
    }

    @Test
    public void privacyShowsTheServersSettingsAndChangesThem() throws Exception {
        // Set on the server before the screen opens, so the screen's load returns comment_weibo 1
        // (followers only) and space 0 (anyone).
        me.put("privacy", JSONObject.parseObject("{\"comment_weibo\":\"1\",\"message\":\"0\",\"space\":\"0\",\"join_group_not_audit\":\"0\"}"));
        ManagePrivacyActivity privacy = open(R.id.rl_privacy_manage, ManagePrivacyActivity.class);
        CheckBox commentFollow = privacy.findViewById(R.id.tv_comment_follow);
        // The checkboxes are set from a server reply, so the test waits until the stored value
        // shows.
        StandIn.waitUntil(commentFollow::isChecked);
        assertTrue("comments from followers only, as stored", commentFollow.isChecked());
        assertFalse(((CheckBox) privacy.findViewById(R.id.tv_space_follow)).isChecked());

        View screen = privacy.getWindow().getDecorView();
        StandIn.seen(screen, R.id.message_free, "Do not disturb");
        StandIn.seen(screen, R.id.tv_sixin_all, "Anyone can send me messages");
        StandIn.seen(screen, R.id.tv_sixin_follow, "Only people I follow can send me messages");
        StandIn.seen(screen, R.id.tv_comment_all, "Anyone can comment on my posts");
        StandIn.seen(screen, R.id.tv_comment_follow, "Only people I follow can comment on my posts");
        StandIn.seen(screen, R.id.tv_space_all, "Anyone can view my home page");
        StandIn.seen(screen, R.id.bt_auto_location, "Add my location to new posts");
        StandIn.seen(screen, R.id.bt_group_through, "Ask me before I am added to a group");
        // my space: followers only, a finger on the row's box (the row takes it)
        touch(StandIn.seen(screen, R.id.tv_space_follow, "Only people I follow can view my home page"));
        // The change is saved through a request to the server, so the test waits until the
        // record's space value becomes 1.
        StandIn.waitUntil(() -> "1".equals(me.getJSONObject("privacy").getString("space")));
        assertEquals("1", me.getJSONObject("privacy").getString("space"));
        StandIn.waitUntil(((CheckBox) privacy.findViewById(R.id.tv_space_follow))::isChecked);
        assertTrue(((CheckBox) privacy.findViewById(R.id.tv_space_follow)).isChecked());
        // The two space options exclude each other: checking followers-only unchecks anyone.
        assertFalse(((CheckBox) privacy.findViewById(R.id.tv_space_all)).isChecked());
    }

    @Test
    public void noReminderStopsPushAndSilencesMessages() {
        MessageSettingAct messages = open(R.id.rl_message_manage, MessageSettingAct.class);
        CheckBox noRemind = messages.findViewById(R.id.bt_no_remind);
        assertFalse(noRemind.isChecked());
        // Turning do-not-disturb on stores message_free 1 and stops push.
        StandIn.tap(messages.getWindow().getDecorView(), R.id.bt_no_remind, "Do not disturb");
        assertEquals("1", AppCacheBean.getString("message_free"));
        assertTrue(JPushInterface.isPushStopped(messages));
        // A second click turns it off again: message_free goes back to 0 and push resumes.
        noRemind.performClick();
        assertEquals("0", AppCacheBean.getString("message_free"));
        assertFalse(JPushInterface.isPushStopped(messages));
    }

    @Test
    public void anotherLanguageRestartsTheAppInIt() {
        SelectLanguageAct languages = open(R.id.rl_language, SelectLanguageAct.class);
        RecyclerView list = languages.findViewById(R.id.id_recyclerview);
        // A RecyclerView creates view holders only after measure and layout, and without them
        // findViewHolderForAdapterPosition would return null; the 2000-pixel height leaves room
        // for the fourth row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // 日本語
        // The title bar's right text confirms the picked language.
        languages.ttvTitle.mTvRight.performClick();

        // Index 3 matches the row that was tapped.
        assertEquals(3, MyUtils.getLanguageInt());
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        StartActivity start = app.open(StartActivity.class, restart);
        // The restarted start screen runs with the new locale.
        assertEquals("ja", start.getResources().getConfiguration().locale.getLanguage());
    }
}

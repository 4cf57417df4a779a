/*
 * Tests the update offer against a server whose version entry is raised above the app's before
 * each test. setUp also logs in and turns the first_into flag off. startToMain builds
 * StartActivity and advances the looper until it starts an intent with a component. It then opens
 * MainActivity with that intent through the AppSession rule. It returns the dialog shown during
 * that open, found by comparing ShadowDialog's shown list before and after. The tests check the
 * dialog's texts and layout, what tapping Later stores, and that a forced version hides Later.
 * tearDown empties the cached version information.
 */
package com.m.seek.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.model.database.AppCacheBean;
import com.quadavio.library.util.SpUtils;
import com.quadavio.library.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A newer version on the server: the start fetches it, the main screen offers the update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // The seed is edited before any start, so the start-up request reads these version fields.
        JSONObject version = app.server.store.seed.getJSONObject("version");
        version.put("verCode", "2"); // the app is 1
        version.put("verName", "2.0");
        version.put("verContent", "Faster chats");
        version.put("verDownUrl", "{server}/files/seek-2.apk");
        app.logIn("Me");
        // With this flag off, startToMain asserts MainActivity as the screen the launcher opens.
        SpUtils.put("first_into", false);
    }

    @After
    public void tearDown() {
        AppCacheBean.saveStringNoUser("version_information", "");
    }

    /** The launcher's run up to the main screen, which it opens; returns the dialog it shows, or null. */
    private Dialog startToMain() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent main = null;
        // Up to 100 rounds, each of 100 ms of looper time and 20 ms of real sleep, so about 10 s
        // of looper time in all.
        for (int i = 0; i < 100 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // the start-up requests answer on other threads
            // Drains every started intent, passing over those without a component, and stops at
            // the first that has one.
            for (Intent next; main == null && (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                main = next.getComponent() != null ? next : null;
            }
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The count is taken before the open, so a dialog from an earlier start, such as the first
        // one in the put-off test, is not returned again. null means the open showed no new
        // dialog.
        int before = ShadowDialog.getShownDialogs().size();
        app.open(MainActivity.class, main);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() > before ? shown.get(shown.size() - 1) : null;
    }

    @Test
    public void newerVersionIsOfferedUntilPutOff() throws Exception {
        Dialog update = startToMain();
        assertTrue("no update offered", update != null && update.isShowing());
        // The version label ends with the server's verName after a colon, here ":2.0".
        assertTrue(((TextView) update.findViewById(R.id.tv_version)).getText().toString().endsWith(":2.0"));
        assertEquals("Faster chats", ((TextView) update.findViewById(R.id.update_context)).getText().toString());
        StandIn.seen(update.getWindow().getDecorView(), R.id.update_now, "Update now");
        // on a panel of its own, below the screen it opens over
        assertEquals(PixelFormat.OPAQUE, update.getWindow().getDecorView().getBackground().getOpacity());
        // The dialog's window is shorter than the display, so it does not take the whole screen.
        assertTrue(update.getWindow().getDecorView().getHeight() < update.getContext().getResources().getDisplayMetrics().heightPixels);
        StandIn.tap(update.getWindow().getDecorView(), R.id.update_later, "Later");
        assertFalse(update.isShowing());
        // Tapping Later stores the offered code, 2, under old_vercode.
        assertEquals(2, SPUtils.getInt("old_vercode", 0));
        // With old_vercode at 2, a second start with the same server version shows no dialog.
        assertEquals("put off: not offered again", null, startToMain());
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        // With force_verCode set on the server, the dialog shows Later as GONE.
        app.server.store.seed.getJSONObject("version").put("force_verCode", "1");
        Dialog update = startToMain();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.findViewById(R.id.update_later).getVisibility());
    }

    @Test
    public void aPutOffVersionForcedLaterCannotBePutOff() throws Exception {
        // old_vercode 2 is stored while the server now offers 3, so the put-off code is not the
        // one offered.
        SPUtils.putInt("old_vercode", 2); // version 2 was put off
        app.server.store.seed.getJSONObject("version").put("verCode", "3");
        app.server.store.seed.getJSONObject("version").put("force_verCode", "1"); // the app is 1
        Dialog update = startToMain();
        assertTrue(update.isShowing());
        assertEquals(View.GONE, update.findViewById(R.id.update_later).getVisibility());
    }
}

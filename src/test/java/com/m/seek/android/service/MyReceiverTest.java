/*
 * Sends the notification-opened broadcast through the app's registered receiver and collects the
 * activities it starts. Whether the app counts as running is set by faking the ActivityManager
 * process list: a foreground entry for this package and pid, or an empty list. tapNotification
 * sends the broadcast with a chat-message extra and idles the main looper so the receiver runs. It
 * then drains every started intent, since one tap can start more than one.
 */
package com.m.seek.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Tapping a push notification opens the app: the main screen while it runs, else the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * The receiver is matched by this action, so the string must equal the push SDK's
     * opened-notification action exactly.
     */
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** The push SDK's broadcast for a tapped notification about a chat message in room 42. */
    private static List<Intent> tapNotification(Application app) {
        // setPackage limits delivery to this app's receivers.
        Intent opened = new Intent(OPENED).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"room_id\":42,\"push_type\":\"message\"}")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        app.sendBroadcast(opened);
        // The receiver runs on the main looper, so it is idled before the started intents are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop stops at null once
        // all have been taken.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    @Test
    public void tapWhileTheAppRunsOpensMainWithTheRoom() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // A foreground entry with this package and this process's pid is what makes the app count
        // as running.
        running.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(running);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        List<Intent> started = tapNotification(app);
        assertEquals(2, started.size()); // the main screen with the room, and with the push's extras
        for (Intent main : started) {
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            // Masking with the flag checks that CLEAR_TOP is set whatever other flags are present.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Either of the two intents may carry the room, so 42 is accepted from the first or the
        // second.
        assertTrue(started.get(0).getIntExtra("roomID", 0) == 42 || started.get(1).getIntExtra("roomID", 0) == 42);
    }

    @Test
    public void tapOnANotificationWithoutExtrasStillOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        running.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(running);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        app.sendBroadcast(new Intent(OPENED).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 8)); // a plain notice: no EXTRA
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first started intent is checked, since a notice without EXTRA has no room to
        // deliver.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull("the tap opened nothing", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // With no EXTRA there is no room, so the default 0 comes back.
        assertEquals(0, main.getIntExtra("roomID", 0));
    }

    @Test
    public void tapWhileTheAppIsGoneStartsItFromTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty process list makes the app count as not running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());

        List<String> started = new ArrayList<>();
        for (Intent next : tapNotification(app)) {
            started.add(next.getComponent().getClassName());
        }
        // contains is used instead of equality because other activities may start alongside the
        // launcher one; the list text is the failure message.
        assertTrue(started.toString(), started.contains(StartActivity.class.getName()));
    }
}

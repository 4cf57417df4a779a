/*
 * Tests the voice call screen in ChatRoomSetup's room between the app's user and Bo. Items sent to
 * Bo's socket queue up in toBo. setUp gives MediaPlayer a 3000 ms ringtone and makes the activity
 * manager report MainActivity as the top of the app's task. It then opens the main screen, from
 * which callScreen waits for the call screen to be started. The tests cover calling out and
 * cancelling, answering an incoming request and hanging up with the talk time, and a call that
 * runs past one minute.
 */
package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.attach;
import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app's own part of a one-to-one voice call (the call engine is a stand-in): the call
 * button rings the other member and opens the call screen; hanging up tells him; an incoming
 * request opens the call screen, answering starts the clock, and hanging up sends the talk time.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

    @Rule
    public final ChatRoomSetup setup = new ChatRoomSetup();
    /**
     * Bo's items, from which await takes the next one of a given type.
     */
    private BlockingQueue<JSONObject> toBo;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        toBo = setup.peer(setup.bo);
        // what the device tells: the ringtone's length, and the main screen on top of the app's task
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(MyApplication.getInstance(), MainActivity.class);
        shadowOf((ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        main = setup.main();
    }

    /** The call screen MainActivity opens, shown. */
    private CallingActivity callScreen() throws Exception {
        Intent opened = awaitStarted(main);
        // awaitStarted can return intents without a component; those are skipped until one that
        // names a screen arrives.
        while (opened.getComponent() == null) {
            opened = awaitStarted(main);
        }
        assertEquals(CallingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(setup.boRoom, opened.getStringExtra("room_id"));
        return setup.open(CallingActivity.class, opened);
    }

    @Test
    public void callingBoRingsHimAndCancellingTellsHim() throws Exception {
        // Built directly rather than through setup.open, so the test keeps the controller and can
        // destroy the room once the call screen is open.
        ActivityController<ChatDetailActivity> room =
                Robolectric.buildActivity(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom)).setup();
        room.get().findViewById(R.id.tv_more_call).performClick();
        JSONObject ring = await(toBo, "voice_call");
        assertNotNull("Bo's phone did not ring", ring);
        assertEquals("voice_call_request", attach(ring).getString("type"));

        CallingActivity screen = callScreen();
        room.pause().stop().destroy();
        assertEquals("Bo", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(screen.getString(R.string.waiting_answer),
                ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());

        // img_middle hangs up. Before any answer, the hang-up's content is the cancel string.
        screen.findViewById(R.id.img_middle).performClick();
        JSONObject hangUp = await(toBo, "voice_call");
        assertNotNull("Bo was not told", hangUp);
        assertEquals("voice_call_hang_up", attach(hangUp).getString("type"));
        assertEquals(screen.getString(R.string.yi_cancel), hangUp.getString("content"));
        StandIn.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAnsweredCallCountsTheTimeAndHangingUpSendsIt() throws Exception {
        // Bo sends a voice_call_request into the room, which the app takes as an incoming call.
        setup.sendMessage(setup.bo, setup.boRoom, "voice_call", "p-12-call", "call", JSON.parseObject("{\"type\":\"voice_call_request\"}"));

        CallingActivity screen = callScreen();
        assertEquals(screen.getString(R.string.yq_talk),
                ((TextView) screen.findViewById(R.id.tv_status)).getText().toString());
        screen.findViewById(R.id.li_answer).performClick();
        // Two seconds of looper time after answering move the clock in tv_status to a non-zero
        // mm:ss, such as "00:02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String talked = ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
        assertTrue("no call time: " + talked, talked.matches("\\d\\d:\\d\\d") && !"00:00".equals(talked));

        screen.findViewById(R.id.img_middle).performClick();
        JSONObject hangUp = await(toBo, "voice_call");
        assertNotNull("Bo was not told", hangUp);
        assertEquals("voice_call_hang_up", attach(hangUp).getString("type"));
        // The content is the talk_time label, a space and the same mm:ss read from the screen.
        assertEquals(screen.getString(R.string.talk_time) + " " + talked, hangUp.getString("content"));
    }

    @Test
    public void anAnsweredCallGoesOnPastTheMinuteOfRinging() throws Exception {
        setup.sendMessage(setup.bo, setup.boRoom, "voice_call", "p-13-call", "call", JSON.parseObject("{\"type\":\"voice_call_request\"}"));

        CallingActivity screen = callScreen();
        screen.findViewById(R.id.li_answer).performClick();
        // 75 s of looper time pass the one-minute mark, so a clock still running reads "01:15" or
        // close to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(75));
        String talked = ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
        // The screen is not finishing after the first minute once the call has been answered.
        assertTrue("the call stopped at " + talked, talked.startsWith("01:"));
        assertFalse(screen.isFinishing());
    }
}

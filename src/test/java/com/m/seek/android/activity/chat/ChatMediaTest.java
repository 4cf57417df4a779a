package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.attach;
import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitRow;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.ModelPhoto;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Media in Ann's room with Bo (J17): a photo picked through the "+" panel is uploaded, shows in
 * the room and reaches Bo; a held "press to speak" records a voice message that reaches Bo; a
 * photo from Bo opens the full-screen viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ChatMediaTest.Microphone.class, ChatMediaTest.GifDecoder.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class ChatMediaTest {

    /** The voice bubble's animated icon without the GIF library's native decoder (no JVM build of it). */
    @Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
    public static class GifDecoder {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int getWidth() {
            return 1;
        }

        @Implementation
        protected int getHeight() {
            return 1;
        }
    }

    /** The device's recorder: writes what it "heard" into the output file once stopped. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private String path;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            super.setOutputFile(path);
            this.path = path;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(path).toPath(), "#!AMR\n voice".getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ChatRoomSetup setup;
    private BlockingQueue<JSONObject> toBo;
    private ActivityController<ChatDetailActivity> controller;
    private ChatDetailActivity room;

    @Before
    public void setUp() throws Exception {
        setup = new ChatRoomSetup();
        toBo = setup.peer(setup.bo);
        controller = Robolectric.buildActivity(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom)).setup();
        room = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        setup.close();
    }

    /** What the media host serves at this url, or null. */
    private static byte[] fetch(String url) throws Exception {
        try (Response got = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return got.isSuccessful() ? got.body().bytes() : null;
        }
    }

    @Test
    public void aPickedPhotoIsUploadedShowsInTheRoomAndReachesBo() throws Exception {
        File photo = new File(room.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        room.findViewById(R.id.iv_chat_more).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.gl_chat_more).getVisibility());
        room.findViewById(R.id.tv_more_picture).performClick();
        Intent pick = awaitStarted(room);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath()))));

        JSONObject got = await(toBo, "image");
        assertNotNull("Bo got no photo", got);
        assertEquals(40, attach(got).getIntValue("width"));
        assertEquals(30, attach(got).getIntValue("height"));
        // the rows show the photo from the media host, as Bo's app does
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()),
                fetch(AppConfig.mediaUrl + attach(got).getString("url") + "!740xauto.jpg")));
        assertEquals(got.getString("message_id"), awaitRow(room, "image").getMessage_id());
    }

    @Test
    public void aHeldPressToSpeakSendsAVoiceMessageToBo() throws Exception {
        room.findViewById(R.id.iv_chat_voice).performClick();
        View speak = room.findViewById(R.id.tv_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(room.getString(R.string.chat_release_to_send), ((TextView) speak).getText().toString());
        Thread.sleep(2100);
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down + 2100, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject got = await(toBo, "voice");
        assertNotNull("Bo got no voice message", got);
        assertEquals("2", attach(got).getString("length"));
        assertEquals("#!AMR\n voice", new String(fetch(AppConfig.mediaUrl + attach(got).getString("url")), "UTF-8"));
    }

    @Test
    public void aPhotoFromBoOpensTheFullScreenViewer() throws Exception {
        JSONObject image = new JSONObject();
        image.put("url", "/chat/image/bo.png");
        image.put("width", 40);
        image.put("height", 30);
        JSONObject frame = new JSONObject();
        frame.put("type", "send_message");
        frame.put("message_type", "image");
        frame.put("list_id", setup.boRoom);
        frame.put("packid", "p-12-image");
        frame.put("attach", image);
        setup.send(setup.bo, frame);

        ChatRoomSetup.bubble(room, awaitRow(room, "image"), R.id.iv_chat_pic).performClick();
        Intent viewer = awaitStarted(room);
        assertEquals(ImgViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<ModelPhoto> photos = viewer.getParcelableArrayListExtra("photolist");
        assertEquals(1, photos.size());
        assertEquals(AppConfig.mediaUrl + "/chat/image/bo.png!740xauto.jpg", photos.get(0).getMiddleUrl());
        assertEquals(0, viewer.getIntExtra("index", -1));
        ImgViewPagerActivity shown = Robolectric.buildActivity(ImgViewPagerActivity.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.tv_img_index)).getText().toString());
    }
}

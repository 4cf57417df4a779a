/*
 * Sends and opens media in Ann's room with Bo. Media reaches the room either as results handed
 * back to the screens the room starts, through receiveResult, or as messages sent from Bo's
 * socket. setUp logs in Bo's socket before opening the room, so every item pushed to him lands in
 * toBo. The checks look at what reaches him and at what the media host serves back for the
 * uploaded paths, fetched with OkHttp. The Config swaps in the MediaDevices shadows for the
 * microphone and GIF decoding; the video test feeds its clip's metadata through
 * ShadowMediaMetadataRetriever.
 */
package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.attach;
import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitRow;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.video.VideoRecordingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.ModelPhoto;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * Media in Ann's room with Bo: a photo picked through the "+" panel is uploaded, shows in
 * the room and reaches Bo; a recorded video reaches Bo with a frame of it as its cover; a held "press to speak" records a voice message that reaches Bo; a
 * photo from Bo opens the full-screen viewer, where a long press on a group's QR code in it opens the group's join screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaDevices.Microphone.class, MediaDevices.GifDecoder.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class ChatMediaTest {

    @Rule
    public final ChatRoomSetup setup = new ChatRoomSetup();
    // Bo's pushed items, collected from before the room opens.
    private BlockingQueue<JSONObject> toBo;
    private ChatDetailActivity room;

    @Before
    public void setUp() throws Exception {
        toBo = setup.peer(setup.bo);
        room = setup.open(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom));
    }

    /** What the media host serves at this url, or null. */
    private static byte[] fetch(String url) throws Exception {
        // A blocking OkHttp GET; an unsuccessful response yields null, so the assertion comparing
        // bytes fails instead of the call throwing.
        Response got = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        return got.isSuccessful() ? got.body().bytes() : null;
    }

    @Test
    public void aPickedPhotoIsUploadedShowsInTheRoomAndReachesBo() throws Exception {
        // The photo is written into the app's files directory, so the path returned by the picker
        // is readable by the room.
        File photo = new File(room.getFilesDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 PNG; these sizes are expected back in the image attach.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        room.findViewById(R.id.iv_chat_more).performClick();
        // The "+" key must show the more panel gl_chat_more before its picture entry can be
        // tapped.
        assertEquals(View.VISIBLE, room.findViewById(R.id.gl_chat_more).getVisibility());
        room.findViewById(R.id.tv_more_picture).performClick();
        Intent pick = awaitStarted(room);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands the room's onActivityResult a result as if the selector had returned
        // this one path under EXTRA_RESULT.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(photo.getPath()))));

        JSONObject got = await(toBo, "image");
        assertNotNull("Bo got no photo", got);
        assertEquals(40, attach(got).getIntValue("width"));
        assertEquals(30, attach(got).getIntValue("height"));
        ReceivedMessage shown = awaitRow(room, "image");
        // The row the room shows as sent has the same message_id as the item pushed to Bo.
        assertEquals(got.getString("message_id"), shown.getMessage_id());
        // the bubble (Bo's too: he reads the same attach) loads the photo from the media host
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                fetch((String) ChatRoomSetup.bubble(room, shown, R.id.iv_chat_pic).getTag(R.id.tag_image_path)));
    }

    @Test
    public void aRecordedVideoGoesToBoWithAFrameAsItsCover() throws Exception {
        File clip = new File(room.getFilesDir(), "clip.mp4");
        // The clip holds arbitrary bytes; only the metadata registered below describes it as a
        // video.
        Files.write(clip.toPath(), "video bytes".getBytes("UTF-8"));
        // what the device's decoder finds in the clip: its size, length and the frame at its middle
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame is registered at 1,000,000 microseconds, which is 1000 ms into the 2000 ms
        // clip.
        ShadowMediaMetadataRetriever.addFrame(source, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        room.findViewById(R.id.iv_chat_more).performClick();
        room.findViewById(R.id.tv_more_video).performClick();
        Intent record = awaitStarted(room);
        assertEquals(VideoRecordingActivity.class.getName(), record.getComponent().getClassName());
        // The recorder's result carries the file path and a length of 2 seconds.
        shadowOf(room).receiveResult(record, Activity.RESULT_OK,
                new Intent().putExtra("video_path", clip.getPath()).putExtra("video_length", 2));

        JSONObject got = await(toBo, "video");
        assertNotNull("Bo got no video", got);
        // The video url in the attach is relative to AppConfig.mediaUrl, and the host must serve
        // exactly the clip's bytes.
        assertEquals("video bytes", new String(fetch(AppConfig.mediaUrl + attach(got).getJSONObject("video").getString("url")), "UTF-8"));
        JSONObject cover = attach(got).getJSONObject("cover");
        assertEquals(64, cover.getIntValue("width"));
        assertEquals(48, cover.getIntValue("height"));
        // The cover is fetched and decoded; its width of 64 matches the registered frame.
        byte[] jpeg = fetch(AppConfig.mediaUrl + cover.getString("url"));
        assertEquals(64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    /** Holds "press to speak" (the voice mode the voice key switches to) for this long. */
    private void speak(long ms) throws Exception {
        // The voice key switches the input to voice mode, which shows tv_press_to_speak.
        room.findViewById(R.id.iv_chat_voice).performClick();
        TextView speak = (TextView) room.findViewById(R.id.tv_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // Both events share one downTime, and the up event's time is down plus ms.
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the key is held, its label reads chat_release_to_send.
        assertEquals(room.getString(R.string.chat_release_to_send), speak.getText().toString());
        // Real time passes between the two events, not only their event timestamps.
        Thread.sleep(ms);
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aHeldPressToSpeakSendsAVoiceMessageToBo() throws Exception {
        // A 2100 ms hold is reported with a length of "2".
        speak(2100);
        JSONObject got = await(toBo, "voice");
        assertNotNull("Bo got no voice message", got);
        assertEquals("2", attach(got).getString("length"));
        assertEquals("#!AMR\n voice", new String(fetch(AppConfig.mediaUrl + attach(got).getString("url")), "UTF-8"));
    }

    @Test
    public void aPressTooShortSendsNothingAndSaysSo() throws Exception {
        // A 100 ms hold is refused with the chat_voice_too_short toast.
        speak(100);
        assertEquals(room.getString(R.string.chat_voice_too_short), StandIn.toast());
        // A count of 0 shows the short press added no row to the room.
        assertEquals(0, ChatRoomSetup.adapter(room).getCount());
    }

    @Test
    public void aPhotoFromBoOpensTheFullScreenViewer() throws Exception {
        // The image url is a path relative to the media host, with a size of 40x30.
        setup.sendMessage(setup.bo, setup.boRoom, "image", "p-12-1", null,
                JSON.parseObject("{\"url\":\"/chat/image/bo.png\",\"width\":40,\"height\":30}"));

        ChatRoomSetup.bubble(room, awaitRow(room, "image"), R.id.iv_chat_pic).performClick();
        Intent viewer = awaitStarted(room);
        assertEquals(ImgViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the photo list under "photolist" and the starting index under
        // "index".
        ArrayList<ModelPhoto> photos = viewer.getParcelableArrayListExtra("photolist");
        assertEquals(1, photos.size());
        // The middle url is the media host plus the path with "!740xauto.jpg" appended.
        assertEquals(AppConfig.mediaUrl + "/chat/image/bo.png!740xauto.jpg", photos.get(0).getMiddleUrl());
        assertEquals(0, viewer.getIntExtra("index", -1));
        ImgViewPagerActivity shown = setup.open(ImgViewPagerActivity.class, viewer);
        // With one photo at index 0, the index label reads "1/1".
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.tv_img_index)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the viewer reads the code from the photo's pixels
    public void aLongPressOnAGroupCodeInBosPhotoOpensTheJoinScreen() throws Exception {
        // Writes a QR image of the server's code for the Hikers group into the server's files
        // directory, where it is served at /hikers-qr.png.
        StandIn.qrPng(StandIn.groupCode(setup.server, "Hikers"), new File(setup.server.store.filesDir(), "hikers-qr.png"));
        setup.sendMessage(setup.bo, setup.boRoom, "image", "p-12-2", null,
                JSON.parseObject("{\"url\":\"/hikers-qr.png\",\"width\":300,\"height\":300}"));
        ChatRoomSetup.bubble(room, awaitRow(room, "image"), R.id.iv_chat_pic).performClick();
        ImgViewPagerActivity viewer = setup.open(ImgViewPagerActivity.class, awaitStarted(room));
        ImageView photo = (ImageView) viewer.findViewById(R.id.iv_pager);
        // The long press is only meaningful once the photo has loaded as a bitmap.
        StandIn.waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable);
        // held: the photo view's own gesture detector tells the long press
        long down = SystemClock.uptimeMillis();
        // A down event at 150,150, the centre of the 300x300 image, with no up event following.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 150, 150, 0));
        // Advancing the main looper's clock by a second lets the long-press timeout fire and the
        // menu dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AddGroupStepOneActivity join = setup.open(AddGroupStepOneActivity.class, awaitStarted(viewer));
        // The join screen shows the title of the group named in the code, "Hikers".
        assertEquals("Hikers", ((TextView) join.findViewById(R.id.tv_add_group_title)).getText().toString());
    }
}

/*
 * Tests creating posts from Discover's send button: a text post with an @name, a #topic#, a place
 * and the public switch turned off, a paged topic list, the warning for empty text, a video, and
 * pictures from the album. Each test opens the editor through the main screen. The answer helper
 * plays a picker's result back into the screen that started it for a result. The publish helper
 * clicks the title's right-hand action, runs the started ServiceUploadWeibo itself with app.start,
 * and returns the single post the server then lists for the user. publish therefore expects the
 * user to have no post listed by "ta" before it is called.
 */
package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.GetMyLocationActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.fragment.RecommendTopicFragment;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.video.VideoRecordingActivity;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * From Discover's send button: a text post with @name, #topic#, a place and no push to the
 * public lists; pictures from the album, uploaded to the storage service and posted.
 */
@RunWith(RobolectricTestRunner.class)
public class MCircleCreateActivityTest {

    /**
     * A new session for each test. logIn and main come from AppSession.
     */
    @Rule
    public final FeedSession app = new FeedSession();

    /** What the picker opened for a request hands back (a fragment's request code carries its index). */
    private static void answer(Activity from, Class<?> picker, Intent result) {
        // Takes the next started-for-result Intent from the queue, so that picker must be the
        // latest one the screen started for a result.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Hands back RESULT_OK with the given extras, using the request that was started. That
        // result reaches the screen's onActivityResult.
        shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** The editor's post as the upload service sends it, once the server has it. */
    private JSONObject publish(MCircleCreateActivity editor, JSONObject me) throws Exception {
        shadowOf(editor).clearStartedServices(); // the application's own, started at launch
        // The title bar's right-hand text is the publish action.
        ShadowView.clickOn(editor.ttvTitle.mTvRight);
        assertTrue(editor.isFinishing());
        // Robolectric does not run started services, so the session runs the queued upload service
        // with its Intent.
        app.start(ServiceUploadWeibo.class, shadowOf(editor).getNextStartedService());
        // Polls the server's "ta" list for the user until the upload service's post appears.
        StandIn.waitUntil(() -> !StandIn.call(app.server, me, "feed", "ta").getJSONObject("data").getJSONArray("list").isEmpty());
        JSONArray mine = StandIn.call(app.server, me, "feed", "ta").getJSONObject("data").getJSONArray("list");
        // Exactly one post, so the service posted once and nothing else had been posted by this
        // user.
        assertEquals(1, mine.size());
        return mine.getJSONObject(0);
    }

    @Test
    public void textPostCarriesNameTopicAndPlace() throws Exception {
        JSONObject me = app.logIn("Me");
        JSONObject other = StandIn.user(app.server, "Other");
        MainActivity main = app.main();
        // A long click on the send button opens the editor directly, while a plain click shows a
        // dialog of kinds, as in the later tests.
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performLongClick();
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());

        EditText text = (EditText) editor.findViewById(R.id.et_send_content);
        text.setText("Lunch with ");
        // The caret goes to the end, so the @name and #topic# are added after "Lunch with ".
        text.setSelection(text.length());
        editor.findViewById(R.id.img_at).performClick();
        answer(editor, AtUserSelectActivity.class, new Intent().putExtra("at_name", "Other"));
        editor.findViewById(R.id.img_topic).performClick();
        answer(editor, AtTopicActivity.class, new Intent().putExtra("recent_topic", "Food"));
        editor.findViewById(R.id.tv_get_my_location).performClick();
        answer(editor, GetMyLocationActivity.class, new Intent().putExtra("address", "Harbour Road 1")
                .putExtra("latitude", 22.3).putExtra("longitude", 114.2));
        editor.findViewById(R.id.iv_switch).performClick(); // no push to the public lists

        JSONObject post = publish(editor, me);
        // The text is "Lunch with " plus "@Other" from the @ picker, a space, and "#Food#" from
        // the topic picker.
        assertEquals("Lunch with @Other #Food#", post.getString("content"));
        assertEquals("Harbour Road 1", post.getString("address"));
        // The latitude and longitude passed as doubles come back from the server as the strings
        // "22.3" and "114.2".
        assertEquals("22.3", post.getString("lat"));
        assertEquals("114.2", post.getString("lng"));
        // The switch clicked above makes the post non-public, which the server reports as "0".
        assertEquals("0", post.getString("is_public"));
        assertEquals("Food", post.getJSONArray("topics").getString(0));
        // The @name gives Other an entry of type "atme" at the head of its "latest" list.
        JSONObject news = StandIn.call(app.server, other, "feed", "latest").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("atme", news.getString("type"));
        // The list the server gives Other for the action "" stays empty, so the non-public post
        // does not appear there for Other.
        assertTrue(StandIn.call(app.server, other, "feed", "").getJSONObject("data").getJSONArray("list").isEmpty());
    }

    /**
     * Tests paging in the topic picker's recommended list: the first page shows 15 topics and the
     * second adds the last 2.
     */
    @Test
    public void topicsLoadMoreUntilTheLastPage() throws Exception {
        JSONObject me = app.logIn("Me");
        StringBuilder names = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Builds "#Topic 1# #Topic 2# … #Topic 12# ", so one post adds twelve topics.
            names.append("#Topic ").append(i).append("# ");
        }
        StandIn.call(app.server, me, "feed", "post", "type", "post", "content", names.toString()); // 5 seeded + 12 topics
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performLongClick();
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());
        editor.findViewById(R.id.img_topic).performClick();
        AtTopicActivity topics = app.open(AtTopicActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        RecommendTopicFragment recommended = (RecommendTopicFragment) topics.getSupportFragmentManager().findFragmentById(R.id.ll_content);
        ListView list = (ListView) topics.findViewById(R.id.lv_recommed_topic);
        BGARefreshLayout refresh = (BGARefreshLayout) topics.findViewById(R.id.rfl_refresh);
        // The first page shows 15 of the 17 topics.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 15);
        assertEquals(15, list.getAdapter().getCount());

        // the layout asks for more once the list is scrolled to its end: page 2, then nothing more
        refresh.beginLoadingMore();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 17);
        assertEquals(17, list.getAdapter().getCount());
        // With every topic loaded, the fragment returns false and so starts no further load.
        assertFalse(recommended.onBGARefreshLayoutBeginLoadingMore(refresh));
    }

    @Test
    public void postWorksAfterTheEmptyTextWarning() throws Exception {
        JSONObject me = app.logIn("Me");
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performLongClick();
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());

        // Publishing with empty text only shows the must_fill_in toast and keeps the editor open,
        // so publish can be tried again.
        ShadowView.clickOn(editor.ttvTitle.mTvRight);
        assertEquals(editor.getString(R.string.must_fill_in), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_send_content)).setText("Second try");
        // The second try goes through publish, including its check that the editor finishes.
        assertEquals("Second try", publish(editor, me).getString("content"));
    }

    @Test
    public void aVideoIsPosted() throws Exception {
        JSONObject me = app.logIn("Me");
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        File clip = File.createTempFile("clip", ".mp4");
        // A file of 2048 zero bytes. Its size is what the uploaded video is checked against.
        Files.write(clip.toPath(), new byte[2048]);
        // the clip as the phone reads it: the upload service takes its cover from a frame
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        // Registers the clip's size, duration and a 4×4 frame at time 0 with the metadata shadow,
        // so the cover can be taken from that frame.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Sets the editor's static video path directly as well as passing it in the recorder's
        // result.
        MCircleCreateActivity.videoPath = clip.getPath(); // as the recorder hands a clip back
        // The recorder is started by the main screen, which then starts the editor.
        answer(main, VideoRecordingActivity.class, new Intent().putExtra("video_path", clip.getPath()));
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());

        JSONObject post = publish(editor, me);
        assertEquals("postvideo", post.getString("type"));
        String video = post.getJSONArray("attach_info").getJSONObject(0).getString("video");
        // The URL in the post serves back all 2048 bytes of the clip.
        assertEquals(2048, new OkHttpClient().newCall(new Request.Builder().url(video).build()).execute().body().bytes().length);
    }

    @Test
    public void picturesFromTheAlbumAreUploadedAndPosted() throws Exception {
        JSONObject me = app.logIn("Me");
        // Grants storage access up front, so the album path is not stopped waiting for a
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photoalbum).performClick();
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The selector's result goes to the main screen, which then starts the editor with the
        // chosen paths.
        answer(main, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", picked));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The editor's Intent carries type 26 on this album path.
        assertEquals(26, intent.getIntExtra("type", 0));
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, intent);
        ((EditText) editor.findViewById(R.id.et_send_content)).setText("Harbour at dusk");

        JSONObject post = publish(editor, me);
        assertEquals("postimage", post.getString("type"));
        assertEquals("Harbour at dusk", post.getString("content"));
        String stored = post.getJSONArray("attach_info").getJSONObject(0).getString("small");
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(stored).build()).execute().body().bytes();
        // The "small" URL of the first attachment serves back exactly the four bytes that were
        // written.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, served);
    }

    @Test
    public void aTextPostTakesPicturesFromTheAlbum() throws Exception {
        JSONObject me = app.logIn("Me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performLongClick();
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());
        // The camera icon opens the app's list dialog, and its item 0 is picked below.
        editor.findViewById(R.id.img_camera).performClick();
        FeedViews.pick(ShadowDialog.getLatestDialog(), 0); // from the album
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[] {5, 6, 7});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // Here the picker was started by the editor itself, so its result is played back to the
        // editor and not to the main screen.
        answer(editor, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", picked));
        ((EditText) editor.findViewById(R.id.et_send_content)).setText("Noon");

        JSONObject post = publish(editor, me);
        assertEquals("postimage", post.getString("type"));
        assertEquals("Noon", post.getString("content"));
    }
}

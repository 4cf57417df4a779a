/*
 * Tests the app's side of posting a video without recording anything. Discover's send menu opens
 * VideoRecordingActivity, and the album button's pick is answered with a content URI. That URI is
 * served by the local Videos provider, whose single row names a temporary file.
 * ShadowMediaMetadataRetriever supplies the clip's duration. An accepted clip returns a path and a
 * length to MainActivity, which opens the editor with a video preview. A clip that is too large,
 * or whose file is missing, leaves the recorder open. MCircleCreateActivity.videoPath is static,
 * so it is reset after each test.
 */
package com.m.seek.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.m_circle.FeedSession;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/**
 * The app's own part of a video post (no camera records here): Discover's send menu "video" opens the
 * recorder; finishing without a recorded clip keeps it open; a clip taken from the phone goes back
 * and opens the post editor with it, one over the size limit is refused and attached to no post.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingActivityTest {

    /** The phone's videos: one row, its file path in _data. */
    public static class Videos extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself, so each test sets this path
         * before registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready; it needs no setup.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever the URI or projection, returns one row whose only column,
            // _data, holds the path the test set.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same video MIME type.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods are not used in these tests and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * FeedSession runs the logged-in app and opens screens for these tests.
     */
    @Rule
    public final FeedSession app = new FeedSession();

    @After
    public void tearDown() {
        // The editor keeps the attached clip in a static field, which would otherwise carry over
        // into the next test's editor.
        MCircleCreateActivity.videoPath = "";
    }

    @Test
    public void aClipFromThePhoneOpensTheEditorWithIt() throws Exception {
        app.logIn("Me");
        MainActivity main = app.main();
        // iv_send_dynamic is Discover's send button; a click opens the menu dialog whose tv_video
        // item starts the recorder for a result.
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        ShadowActivity.IntentForResult recording = shadowOf(main).getNextStartedActivityForResult();
        // The request is kept so that the recorder's result can be returned to MainActivity later.
        VideoRecordingActivity recorder = app.open(VideoRecordingActivity.class, recording.intent);

        recorder.findViewById(R.id.title_next).performClick(); // nothing recorded: too short to keep
        assertFalse(recorder.isFinishing());

        // A 2048-byte file stands in for a small clip.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[2048]);
        Videos.path = clip.getPath();
        // The provider answers under the authority test.videos, which is the authority of the URI
        // returned by the pick below.
        Robolectric.setupContentProvider(Videos.class, "test.videos");
        // A duration of 14999 ms is the value the recorder reads for this file.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "14999");
        recorder.findViewById(R.id.check_folder).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(recorder).getNextStartedActivityForResult();
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("video/*", inner.getType());
        shadowOf(recorder).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/video/1")));
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        // The path comes back from the provider's _data column, not from the content URI.
        assertEquals(clip.getPath(), result.getStringExtra("video_path"));
        // 14999 ms becomes 14, so the length is whole seconds with the fraction dropped.
        assertEquals(14, result.getIntExtra("video_length", 0));

        // The recorder's result is handed to MainActivity by hand, against the request that
        // started the recorder.
        shadowOf(main).receiveResult(recording.intent, Activity.RESULT_OK, result);
        Intent edit = shadowOf(main).getNextStartedActivity();
        // MainActivity starts the editor with type 25 for this video post.
        assertEquals(25, edit.getIntExtra("type", 0));
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, edit);
        // A visible fl_video_pre shows that the clip was attached in the editor.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fl_video_pre).getVisibility());
    }

    @Test
    public void aClipOverTheLimitIsRefusedAndNotAttached() throws Exception {
        app.logIn("Me");
        MainActivity main = app.main();
        // The send button is kept so that the second part of the test can long-press it.
        View send = StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic);
        send.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        VideoRecordingActivity recorder = app.open(VideoRecordingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);

        File clip = File.createTempFile("long", ".mp4");
        clip.deleteOnExit();
        try (RandomAccessFile big = new RandomAccessFile(clip, "rw")) {
            // The length is one byte over 21 MiB (21 × 1048576 = 22020096). setLength makes the
            // file that large without writing its contents.
            big.setLength(22020097L);
        }
        Videos.path = clip.getPath();
        Robolectric.setupContentProvider(Videos.class, "test.videos");
        // The duration is 600000 ms, which is ten minutes.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        recorder.findViewById(R.id.check_folder).performClick();
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/video/1")));
        // The refusal appears as the video_max_length toast, and the recorder stays open.
        assertEquals(recorder.getString(R.string.video_max_length), StandIn.toast());
        assertFalse(recorder.isFinishing());

        // The long press opens the editor without going through the recorder, so any video shown
        // there could only come from the leftover static path.
        send.performLongClick(); // back on Discover: a text post
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(main).getNextStartedActivity());
        // GONE shows that the refused clip left no video attached.
        assertEquals(View.GONE, editor.findViewById(R.id.fl_video_pre).getVisibility());
    }

    @Test
    public void aClipWhoseFileIsGoneIsNotAttached() throws Exception {
        app.logIn("Me");
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
        VideoRecordingActivity recorder = app.open(VideoRecordingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);

        // No duration is added for this file, and the provider still reports its path.
        File clip = File.createTempFile("gone", ".mp4");
        assertTrue(clip.delete()); // the phone lists it, but the file is no longer there
        Videos.path = clip.getPath();
        Robolectric.setupContentProvider(Videos.class, "test.videos");
        recorder.findViewById(R.id.check_folder).performClick();
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/video/1")));
        assertFalse(recorder.isFinishing());
        // RESULT_CANCELED is an activity's result code when no other code has been set, so the
        // recorder returned nothing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
    }
}

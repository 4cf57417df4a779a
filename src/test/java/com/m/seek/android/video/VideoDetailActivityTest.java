/*
 * Starts from the album grid adapter, so the intent it builds from a VideoBean is the one
 * VideoDetailActivity receives. Robolectric's ShadowVideoView records the path and the playback
 * state without playing anything. The test fires the prepared listener itself to stand for the
 * player becoming ready, then checks that the cover is hidden.
 */
package com.m.seek.android.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mine.UserVideoGridViewAdapter;
import com.m.seek.android.model.user.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** A tapped album video plays in the preview, and its cover gives way once it is ready. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Test
    public void albumVideoTapPlaysTheVideo() {
        // A bare Activity hosts the adapter, and its shadow records the activity started by the
        // tapped cell.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoBean video = new VideoBean();
        video.setVideo_id(5);
        video.setVideo_url("http://127.0.0.1/video/5.mp4");
        video.setImg_url("http://127.0.0.1/video/5.jpg");
        List<VideoBean> videos = new ArrayList<VideoBean>();
        videos.add(video);
        // With no view to recycle and a throwaway parent, getView builds the first cell; clicking
        // it is the tap.
        new UserVideoGridViewAdapter(host, videos).getView(0, null, new FrameLayout(host)).performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoDetailActivity preview = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) preview.findViewById(R.id.vv_video));
        // The path must be the bean's video_url unchanged.
        assertEquals("http://127.0.0.1/video/5.mp4", player.getVideoPath());
        // START means start() was called on the view after the path was set.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The listener receives null because the shadow has no MediaPlayer, so this step only
        // tests the cover-hiding part of onPrepared.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, preview.findViewById(R.id.iv_video_cover).getVisibility());
    }
}

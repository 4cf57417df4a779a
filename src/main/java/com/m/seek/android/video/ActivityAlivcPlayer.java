/*
 * Reads the two extras in init, shows the cover and hands the path to a VideoView with a standard
 * MediaController. The prepared listener hides the cover and spinner once playback can begin,
 * while the error listener hides only the spinner and shows a notice, so the cover stays. Playback
 * pauses with the screen and is stopped on destroy.
 */
package com.m.seek.android.video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.glide.ImageLoader;

/**
 * Full-screen player for a chat, feed or favourite video, played with the platform's VideoView.
 * Extras: "videoPath" (url or local path), "coverPath" (shown until the video starts).
 */
public class ActivityAlivcPlayer extends BaseActivity {

    protected VideoView videoView;
    protected ImageView coverView;
    protected ProgressBar loadingView;

    @Override
    public int getContentViewId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected boolean isSteep() {
        return false;
    }

    @Override
    protected void findViewByids() {
        videoView = (VideoView) findViewById(R.id.vv_video);
        coverView = (ImageView) findViewById(R.id.iv_video_cover);
        loadingView = (ProgressBar) findViewById(R.id.pb_video_loading);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Hides the base screen's title text for this screen.
        ttvTitle.setVisibility(View.GONE);
        play(getIntent().getStringExtra("videoPath"), getIntent().getStringExtra("coverPath"));
    }

    /** Shows the cover and starts playing path; an empty path only shows the failure notice. */
    protected void play(String path, String cover) {
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.loadString(cover, coverView);
        }
        if (TextUtils.isEmpty(path)) {
            loadingView.setVisibility(View.GONE);
            ToastsUtils.show(getString(R.string.video_play_failed));
            return;
        }
        // Gives the user pause and seek controls attached to this view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(path);
        // Calling start before the video is prepared is allowed; VideoView begins playing once
        // preparation finishes.
        videoView.start();
    }

    @Override
    protected void initListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingView.setVisibility(View.GONE);
                ToastsUtils.show(getString(R.string.video_play_failed));
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and no completion callback follows.
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing on this screen restarts playback on resume, so the user continues with the
        // controls.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy so the media player is released while the view still
        // exists.
        videoView.stopPlayback();
        super.onDestroy();
    }
}

package com.m.seek.android.video;

import android.os.Bundle;
import android.view.View;

import com.m.seek.android.R;

/**
 * Preview of a single video (a draft being posted, or one of a user's album videos), played
 * like ActivityAlivcPlayer but under the title bar. Extras: "URL" (url or local path),
 * "preview_url" (cover, may be absent).
 */
public class VideoDetailActivity extends ActivityAlivcPlayer {

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.VISIBLE);
        setMiddleTitle(getString(R.string.video_detail_title));
        setBackListener();
        play(getIntent().getStringExtra("URL"), getIntent().getStringExtra("preview_url"));
    }
}

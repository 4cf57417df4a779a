package com.m.seek.android.activity.m_circle;

import android.view.View;

import com.quadavio.library.util.StringUtils;

/**
 * Reposts a feed item (type 28): the editor of MCircleCreateActivity without pictures or video,
 * showing the reposted item ("weibo" extra) below the text. The "feed_id" extra names the item
 * and goes with the post and with its draft; the "content" extra prefills the text (the chain
 * "//@name ：text" of a repost of a repost). The upload service sends it as feed/post
 * type=repost.
 */
public class MCircleCreateTransportActivity extends MCircleCreateActivity {

    protected String feedId;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        feedId = getIntent().getStringExtra("feed_id");
        String prefill = getIntent().getStringExtra("content");
        if (prefill != null) {
            content = prefill;
        }
    }

    @Override
    protected void findViewByids() {
        super.findViewByids();
        cameraButton.setVisibility(View.GONE);
    }

    @Override
    protected boolean isImageEnabled() {
        return false;
    }

    @Override
    protected boolean isVideoEnabled() {
        return false;
    }

    @Override
    protected void fillPostBean() {
        super.fillPostBean();
        postBean.setFeed_id(feedId);
    }

    @Override
    protected void prepareDraft() {
        super.prepareDraft();
        draftBean.setFeed_id(feedId);
    }

    /** Only a text that differs from the prefilled one is worth a draft. */
    @Override
    protected boolean hasChanges() {
        return !StringUtils.isEqual(content, getInputText());
    }
}

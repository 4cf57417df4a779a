/*
 * Reopens a saved post draft in MCircleCreateActivity. It restores the type, text, channel, video
 * or images, and location from the "draft" extra. hasChanges compares the current editor state
 * with that draft, with rules that depend on the post type.
 */
package com.m.seek.android.activity.m_circle;

import android.content.Intent;

import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.utils.Bimp;

import java.util.ArrayList;

public class EditWeiboDraftActivity extends MCircleCreateActivity {

    private ArrayList<String> imagePaths;
    private int channelId = 0;
    protected int contentType = 23;

    @Override
    protected void readIntentExtras() {
        Intent intent = getIntent();
        draftBean = (MCircleDraftBean) intent.getSerializableExtra("draft");
        // postType starts from the saved type but becomes 25 when the draft has a video, or 26
        // when it has images. The video check comes first.
        contentType = postType = draftBean.getType();
        content = (draftBean.getContent());
        channelId = draftBean.getChannel_id();
        if (draftBean.isHasVideo()) {
            videoPath = draftBean.getVideoPath();
            postType = 25;
        } else {
            if (draftBean.isHasImage()) {
                // The shared static Bimp.address list receives the draft's images, and imagePaths
                // keeps a separate copy as the baseline for hasChanges.
                Bimp.address = draftBean.getImageList();
                imagePaths = new ArrayList<String>(Bimp.address);
                postType = 26;
            }
        }
        if (draftBean.getAddress() != null) {
            // Coordinates are stored as strings and parsed here only when an address exists;
            // parseDouble throws on a null or non-numeric value.
            latitude = Double.parseDouble(draftBean.getLatitude());
            longitude = Double.parseDouble(draftBean.getLongitude());
            address = (draftBean.getAddress());
        }
    }

    @Override
    protected void initPostBean() {
        super.initPostBean();
        // A channel id of 0 leaves the parent's type untouched; otherwise, for example, 5 is set
        // as "5".
        if (channelId != 0) postBean.setType("" + channelId);
    }

    @Override
    protected void prepareDraft() {
        super.prepareDraft();
    }

    @Override
    protected boolean hasChanges() {
        boolean flag = false;
        if (draftBean.getType() != postType) flag = true;
        else {
            content = getInputText();
            if (postType == 23) {
                //普通微博，如果输入框内容有变化
                if (content.length() == 0) return flag;
                if (!(draftBean.getContent().equals(content))) flag = true;
            } else if (postType == 26) {
                //图片微博，图片有一处不相同，或内容有变化
                if (!draftBean.getContent().equals(content))
                    flag = true;
                else {
                    // Image check: a size difference, or any original path missing from the
                    // current list, counts as changed. Order is ignored, so [a,b] against [b,a] is
                    // unchanged, while [a,b] against [a,c] is changed.
                    if (imagePaths == null || imagePaths.size() != Bimp.address.size()) {
                        flag = true;
                    } else {
                        for (int i = 0; i < imagePaths.size(); i++) {
                            if (!Bimp.address.contains(imagePaths.get(i))) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            } else if (postType == 25) {
                //视频微博，视频不同，或内容有变化
                if (!videoPath.equals(draftBean.getVideoPath()))
                    flag = true;
                else
                if (!draftBean.getContent().equals(content)) flag = true;
            } else if (postType == 28) {
                //如果输入框内容有变化
                if (content.length() == 0) return flag;
                if (!(draftBean.getContent().equals(content))) flag = true;
            }
            // Location is compared only when both coordinates are positive, and as text. For
            // example, 30.5 becomes "30.5" and must equal the saved string exactly.
            if (latitude > 0 && longitude > 0) {
                if (!(String.valueOf(latitude).equals(draftBean.getLatitude())) || !(String.valueOf(longitude).equals(draftBean.getLongitude())))
                    flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void handleIntent(Intent data) {
        super.handleIntent(data);
    }
}

/*
 * Shows saved draft posts as rows with a relative time, a text line, an optional first image and a
 * check mark. Before the text is shown, it is replaced by a type-specific placeholder when the
 * draft has no text. setEdit switches every row between selection mode, which shows the check icon
 * from model.isCheck(), and normal mode, which shows a spacer. Changes made through setEdit only
 * appear after the list is refreshed.
 */
package com.m.seek.android.adapters.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.refreshlayout.adapters.BGAAdapterViewAdapter;
import com.m.seek.android.views.refreshlayout.adapters.BGAViewHolderHelper;
import com.quadavio.library.glide.GlideApp;
import com.quadavio.library.glide.RoundedCornerTransform;

import java.io.File;

public class DraftWeiboListAdapter extends BGAAdapterViewAdapter<MCircleDraftBean> {

    /**
     * Read once from the session when the adapter is built.
     */
    long uid = 0;

    public DraftWeiboListAdapter(Context context) {
        super(context, R.layout.item_weibo_draft);
        uid = SessionManager.getInstance().getUid();
    }

    private boolean isEdit = false;

    public void setEdit(boolean isEdit) {
        // Only the flag is stored here. Nothing is redrawn until the caller notifies the adapter
        // of a data change.
        this.isEdit = isEdit;
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MCircleDraftBean model) {
        TextView timeTV = helper.getView(R.id.tv_ctime);
        TextView contentTV = helper.getView(R.id.tv_des);
        ImageView checkIV = helper.getView(R.id.iv_check);
        ImageView pictureIV = helper.getView(R.id.iv_photo);
        View bgView = helper.getView(R.id.v_space);
        timeTV.setText(TimeHelper.friendlyTime(mContext, model.getCtime()));
        String content = model.getContent();
        // Placeholder text for drafts without text, chosen by draft type
        switch (model.getType()) {

            // Types 26 and 25 use image and video placeholders respectively.
            case 26:
                if (TextUtils.isEmpty(content)) {
                    content = mContext.getString(R.string.image_no_text_content);
                }
                break;

            case 25:
                if (TextUtils.isEmpty(content)) {
                    content = mContext.getString(R.string.video_no_text_content);
                }

                break;
            case 27:
                if (TextUtils.isEmpty(content)) {
                    content = mContext.getString(R.string.tie_no_text_content);
                } else {
                    // Type 27 shows the draft's title instead of its content whenever content is
                    // non-empty.
                    content = model.getTitle();
                }
                break;

            case 23:
            case 28:
            case 39:
                if (TextUtils.isEmpty(content)) {
                    content = mContext.getString(R.string.no_text_content);
                }
                break;
            case 29:
                if (TextUtils.isEmpty(content)) {
                    content = mContext.getString(R.string.tie_no_text_content);
                }
                break;
            case 35:
                // Type 35 picks the image placeholder before the video one. If the draft has
                // neither, content stays empty.
                if (TextUtils.isEmpty(content)) {
                    if (model.isHasImage()) {
                        content = mContext.getString(R.string.image_no_text_content);
                    } else if (model.isHasVideo()) {
                        content = mContext.getString(R.string.video_no_text_content);
                    }
                }
                break;
            default:
                break;
        }


        // Only the first entry of the image list is used for the thumbnail. A null list, a null
        // first entry or an empty first entry hides the picture.
        if (model.getImageList() == null || model.getImageList().get(0) == null || model.getImageList().get(0).equals("")) {
            pictureIV.setVisibility(View.GONE);
        } else {
            pictureIV.setVisibility(View.VISIBLE);
          // The first entry is loaded as a local file path, cached by Glide, and drawn with
          // corners of radius 10.
          GlideApp.with(mContext)
                    .load(new File(model.getImageList().get(0)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(mContext, 10))
                    .into(pictureIV);

        }


        // In edit mode the check icon replaces the spacer view, and the icon reflects each draft's
        // own isCheck flag.
        if (isEdit) {
            checkIV.setVisibility(View.VISIBLE);
            bgView.setVisibility(View.GONE);
            if (model.isCheck()) {
                checkIV.setImageResource(R.drawable.icon_friend_check_true);
            } else {
                checkIV.setImageResource(R.drawable.icon_check_false);
            }

        } else {
            checkIV.setVisibility(View.GONE);
            bgView.setVisibility(View.VISIBLE);
        }


        contentTV.setText(UnitSociax.showContentLintView(mContext, content));

    }


}

package com.m.seek.android.utils;

import android.app.Activity;
import android.content.Intent;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Opens the photo picker (no camera) for up to maxCount photos; the picked paths come back to
 * the activity's onActivityResult with request code 156 as the "select_result" list.
 */
public class SelectlocalPhotoUtil {

    public static final int REQUEST_SELECT_PHOTO = 156;

    public static void selectPhoto(Activity activity, int maxCount) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("max_select_count", maxCount);
        // 0 = single choice, 1 = several
        intent.putExtra("select_count_mode", maxCount > 1 ? 1 : 0);
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }
}

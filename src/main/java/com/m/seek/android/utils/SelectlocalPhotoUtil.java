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
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, maxCount > 1 ? MultiImageSelectorActivity.MODE_MULTI : MultiImageSelectorActivity.MODE_SINGLE);
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }
}

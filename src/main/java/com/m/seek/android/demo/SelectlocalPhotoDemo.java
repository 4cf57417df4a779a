/*
 * Receives the result of a photo-picker screen. Only results tagged with SelectlocalPhotoUtil's
 * request code are read, and the selected paths and original-size flag come from the result
 * intent.
 */
package com.m.seek.android.demo;

import android.app.Activity;
import android.content.Intent;

import com.m.seek.android.utils.SelectlocalPhotoUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SelectlocalPhotoDemo extends Activity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == SelectlocalPhotoUtil.REQUEST_SELECT_PHOTO) {
            // A null intent, for example when picking is cancelled with no data, leaves both
            // values unread.
            if (data != null){
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                // Defaults to false when the extra is missing.
                boolean selectedOriginal = data.getBooleanExtra("select_original", false);
            }
        }
    }

}

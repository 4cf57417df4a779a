package com.m.seek.android.demo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class SelectlocalPhotoDemo extends Activity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any request code other than 156 are ignored.
        if (requestCode == 156) {
            // data is null when the launched screen returns no intent.
            if (data != null){
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                boolean selectedOriginal = data.getBooleanExtra("select_original", false);
            }
        }
    }

}

package com.m.seek.android.views.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.io.File;

/**
 * Takes a photo with the camera app (result 155) and crops a picture to a square (result 157) for
 * the calling screen, which handles both in onActivityResult. getImagePath is the file of the
 * last photo taken or crop made.
 */
public class SelectImageListener {
    private static final int REQUEST_CAMERA = 155;
    private static final int REQUEST_CROP = 157;
    private static final int CROP_SIZE = 300;

    private final Activity activity;
    private String imagePath;

    public SelectImageListener(Activity activity) {
        this(activity, null);
    }

    /**
     * @param uploadFaceText the screen's upload label; the photo flow leaves it as it is
     */
    public SelectImageListener(Activity activity, TextView uploadFaceText) {
        this.activity = activity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void cameraImage() {
        File file = newImageFile("camera_");
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            imagePath = null;
        }
    }

    /**
     * Crops the picture at path to a square; the crop is written to a new file, which becomes
     * the image path.
     */
    public void startPhotoZoom(String path) {
        if (path == null) {
            return;
        }
        File output = newImageFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uriFor(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
            imagePath = output.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            // No crop app: the picture stays uncropped.
            imagePath = path;
        }
    }

    public Bitmap decodeUriAsBitmap(String path) {
        return decodeAsBitmap(path);
    }

    /**
     * Decodes the file scaled down by powers of two to at most about 1024 pixels a side; null
     * when it cannot be read.
     */
    public Bitmap decodeAsBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private File newImageFile(String prefix) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri uriFor(File file) {
        // The same authority as the app's other FileProvider calls.
        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), file);
    }
}

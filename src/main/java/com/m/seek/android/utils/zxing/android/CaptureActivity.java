/*
 * Runs a camera preview on a SurfaceView and decodes QR codes from it one frame at a time, with a
 * gallery pick as a second source. The camera opens only once the surface exists and the camera
 * permission is granted, whichever of surfaceCreated, onResume or the permission answer comes
 * last. It closes on pause or when the surface goes. Each preview frame is decoded on a background
 * HandlerThread, and the result is posted back to the main thread, which either finishes through
 * onScanned or asks for the next frame. onScanned is protected so a subclass can act on the text
 * differently.
 */
package com.m.seek.android.utils.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR scanner. It decodes frames of the camera preview, or an image the user picks from the
 * gallery, and returns the text with RESULT_OK under "codedContent".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Key of the result extra; the calling screen reads the decoded text back under it.
     */
    public static final String CODED_CONTENT = "codedContent";
    /**
     * The two request codes keep the gallery pick in onActivityResult apart from the permission
     * answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    /** Picked images are scaled down to about this many pixels on their longer side. */
    private static final int MAX_IMAGE_SIDE = 1200;

    private SurfaceView previewView;
    private TextView tvAlbum;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Decoding runs off the main thread; this thread lives from init until onDestroy.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a result is delivered, so openCamera does nothing during the finishing screen's
     * remaining lifecycle calls.
     */
    private boolean scanned;
    /** The camera permission is asked for once per screen, so a refusal does not ask again. */
    private boolean permissionAsked;

    @Override
    public int getContentViewId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void findViewByids() {
        previewView = (SurfaceView) findViewById(R.id.sv_capture_preview);
        tvAlbum = (TextView) findViewById(R.id.tv_capture_album);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.capture_title));
        setBackListener();
        // Started before the surface callback is registered, so decodeHandler already exists when
        // the first preview frame can arrive.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // surfaceCreated may fire after onResume, so the camera can be opened from there instead.
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void initListener() {
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume: without permission it asks at most once per screen instance;
        // with it, it opens the camera only if the surface is ready, since there is nothing to
        // preview on otherwise.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        } else if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is free while this screen is in the
        // background; onResume reopens it.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper drops decode tasks still queued; one already running can still post
        // its result to the main thread.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults array, which the platform gives when the request is interrupted,
        // is treated as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (surfaceHolder != null) {
                openCamera();
            }
        } else {
            // Without the camera the gallery button still works.
            ToastsUtils.show(getString(R.string.capture_no_camera));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so onResume and the permission answer can open the camera later.
        surfaceHolder = holder;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later onResume will not open the camera onto a destroyed surface.
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // This guard makes the three call sites harmless together: only the first call with no
        // open camera actually opens it.
        if (camera != null || scanned) {
            return;
        }
        try {
            // Camera.open() returns null on a device without a back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                ToastsUtils.show(getString(R.string.capture_no_camera));
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when listed as supported; other devices keep their
            // default focus mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the on-screen preview for portrait; the frame bytes handed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback means only one frame is in flight at a time; the next is
            // requested after its decode result comes back.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Any failure after open releases what was acquired and leaves camera null, so a later
            // resume or surface can try again.
            e.printStackTrace();
            closeCamera();
            ToastsUtils.show(getString(R.string.capture_no_camera));
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // camera is null when it was closed between the frame being delivered and this call.
        if (data == null || camera == null) {
            return;
        }
        // The preview size is read here on the main thread, because the camera may be released by
        // the time the decode task runs.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the luminance plane at the start of the frame is read, over the full width
                // x height with no crop.
                final String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread: found text ends the scan; otherwise the next
                        // frame is requested only if the camera is still open.
                        if (text != null) {
                            onScanned(text);
                        } else if (camera != null) {
                            // One frame at a time: the next one is asked for once this one is done.
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a content Uri.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadBitmap(data.getData());
        // Unlike camera frames, a picked image is decoded on the main thread.
        String text = bitmap == null ? null : decode(bitmap);
        if (text != null) {
            onScanned(text);
        } else {
            ToastsUtils.show(getString(R.string.capture_not_found));
        }
    }

    /**
     * Hands the scanned text back to the screen that asked for it.
     */
    protected void onScanned(String text) {
        // Set before closing so no later openCamera call reopens the camera while the screen
        // finishes.
        scanned = true;
        closeCamera();
        Intent result = new Intent();
        result.putExtra(CODED_CONTENT, text);
        setResult(Activity.RESULT_OK, result);
        finish();
        Anim.exit(this);
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The image is opened twice: the first pass reads only its dimensions, the second
            // decodes pixels at the chosen sample size.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving still leaves the longer side at least
            // MAX_IMAGE_SIDE. For a 4000 px side: 4000/2 = 2000 ≥ 1200 gives 2, then 4000/4 = 1000
            // stops, so it decodes at 2000 px. Images under 2400 px stay at full size.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The text of the QR code in bitmap, or null when there is none. */
    public static String decode(Bitmap bitmap) {
        // The bitmap's ARGB pixels are copied into one width*height int array, which
        // RGBLuminanceSource turns into luminance.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private static String decode(LuminanceSource source) {
        // TRY_HARDER trades speed for accuracy, and CHARACTER_SET says how byte-mode content is
        // read; the hints are rebuilt on each call.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // Only QR codes are read. Any ReaderException, such as no code found or a failed
            // checksum, becomes null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

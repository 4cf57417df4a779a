/*
 * Static helpers for camera photo paths and for loading a blurred image. loadImageFuzzy hands
 * Glide a BlurTransformation, which shrinks the bitmap, runs a horizontal and then a vertical
 * box-blur pass, and returns a new bitmap. equals, hashCode and updateDiskCacheKey all include the
 * radius, so Glide's caches keep blurs of different radii apart.
 */
package com.m.seek.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Photo files of the camera and the blurred backdrop image. */
public class ImageUtil {

    public static boolean isHasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Path for a new photo named fileName in the app's photo directory on external storage; the
     * directory is created when missing.
     */
    public static String saveFilePaht(String fileName) throws FileNotFoundException {
        File dir = new File(Environment.getExternalStorageDirectory(), "lumio" + File.separator + "photo");
        // mkdirs can fail when storage is absent or not writable; the path is then refused with
        // FileNotFoundException rather than pointing into a missing directory.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new FileNotFoundException("cannot create " + dir);
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Loads url into imageView blurred (a backdrop). */
    public static void loadImageFuzzy(Context context, String url, ImageView imageView) {
        // Radius 12 gives a pass radius of 12 / 4 + 1 = 4, so each pass averages up to 9 pixels on
        // the quarter-size image.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new BlurTransformation(12))).into(imageView);
    }

    /** Box blur of the image scaled down by 4. */
    static class BlurTransformation extends BitmapTransformation {
        private static final String ID = "com.m.seek.android.utils.ImageUtil.BlurTransformation";
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The max with 1 keeps a 3-pixel-wide image at width 1 instead of 0, which
            // createScaledBitmap would not accept.
            int width = Math.max(1, toTransform.getWidth() / 4);
            int height = Math.max(1, toTransform.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            // The two one-dimensional passes, first along rows and then along columns, together
            // act as a square-window blur at a fraction of the cost of a single 2D pass.
            int[] blurred = blurPass(pixels, width, height, radius / 4 + 1, true);
            blurred = blurPass(blurred, width, height, radius / 4 + 1, false);
            // The result keeps the quarter size rather than outWidth by outHeight.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.setPixels(blurred, 0, width, 0, 0, width, height);
            return result;
        }

        private static int[] blurPass(int[] in, int width, int height, int r, boolean horizontal) {
            int[] out = new int[in.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, red = 0, green = 0, blue = 0, n = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = horizontal ? x + k : x;
                        int yy = horizontal ? y : y + k;
                        // Window positions off the image are skipped and n counts only the ones
                        // used, so edge pixels average fewer neighbours instead of padding. n is
                        // at least 1, because k = 0 is always inside the image.
                        if (xx < 0 || yy < 0 || xx >= width || yy >= height) {
                            continue;
                        }
                        int c = in[yy * width + xx];
                        // The alpha uses >>> so the top byte is read unsigned; a plain >> would
                        // sign-extend and give -1 for opaque pixels.
                        a += c >>> 24;
                        red += (c >> 16) & 0xFF;
                        green += (c >> 8) & 0xFF;
                        blue += c & 0xFF;
                        n++;
                    }
                    // Each channel average is at most 255, so shifting it back into its byte
                    // cannot spill into the next one.
                    out[y * width + x] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
                }
            }
            return out;
        }

        @Override
        public boolean equals(Object o) {
            // Two transformations are equal when their radius matches, in line with hashCode and
            // the cache key, so Glide can reuse a cached blur of the same radius.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The disk cache key is the class id followed by the radius as text, for example ID +
            // "12".
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }
}

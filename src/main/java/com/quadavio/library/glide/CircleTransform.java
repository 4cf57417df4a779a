/*
 * A Glide transformation that circle-crops through TransformationUtils, taking its output bitmap
 * from Glide's pool; every instance counts as the same transformation, so cached results are
 * shared between them.
 */
package com.quadavio.library.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to the largest centred circle that fits the target size; the corners outside
 * the circle stay transparent.
 */
public class CircleTransform extends BitmapTransformation {

    private static final String ID = "com.quadavio.library.glide.CircleTransform";
    /**
     * Encoded once; updateDiskCacheKey feeds these bytes into Glide's disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public CircleTransform(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Any CircleTransform, CircleCrop included, equals any other, matching hashCode, which is
        // the same for all instances.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Changing ID changes this key, so crops already on disk are no longer found.
        messageDigest.update(ID_BYTES);
    }
}

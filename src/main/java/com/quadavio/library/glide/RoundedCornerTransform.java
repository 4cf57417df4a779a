/*
 * Glide bitmap transformation that center-crops to the target size and then redraws the result
 * with rounded corners, leaving the area outside the rounded rectangle undrawn. The radius,
 * converted once from dp to pixels in the constructor, is its only state. equals, hashCode and
 * updateDiskCacheKey all derive from ID and that radius, so instances with equal radii share
 * Glide's cache entries.
 */
package com.quadavio.library.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornerTransform extends CenterCrop {
    private static final String ID = "com.quadavio.library.glide.RoundedCornerTransform";
    /**
     * ID is encoded once with Key.CHARSET, so updateDiskCacheKey feeds the same bytes on every
     * call.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private float radius = 0f;

    public RoundedCornerTransform(Context context) {
        this(context, 4);
    }

    /**
     * The radius uses the system display density. For example, radiusDp 4 at density 2.0 gives an
     * 8 px radius.
     */
    public RoundedCornerTransform(final Context context, int radiusDp) {
        super();
        // 初始化圆角大小
        this.radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    /**
     * super.transform is CenterCrop's, which yields a bitmap of outWidth by outHeight, and the
     * corners are rounded on that cropped bitmap.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 先居中裁剪bitmap,得到一个符合比例的bitmap
        Bitmap source = super.transform(pool,toTransform, outWidth, outHeight);

        // 按照指定的圆角来处理bitmap
        return roundBitmap(pool, source);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // 写入类标识和圆角大小作为缓存键
        messageDigest.update(ID_BYTES);
        // The radius goes in as its 4 raw float bytes, so transforms that differ only in radius,
        // such as 8 px and 12 px, get distinct disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the pixel radius, matching the fields fed into the cache key.
        return o instanceof RoundedCornerTransform && ((RoundedCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // hashCode is built from the same radius bits that equals compares, so equal instances
        // hash equally.
        return 31 * ID.hashCode() + Float.floatToIntBits(radius);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A pooled bitmap of the same size in ARGB_8888 is reused when one is available. ARGB_8888
        // keeps an alpha channel for the corners. If the pool returns null, a new bitmap is
        // allocated.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader is anchored at the origin with CLAMP tiling, so each source pixel lands at
        // the same spot in result, and drawRoundRect copies only the part of the image inside the
        // rounded rectangle.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}

package com.m.seek.android.chat.emo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Pictures for Unicode emoji in the emoji keyboard and edit view, drawn from the system's emoji
 * font.
 */
public class UnicodeToEmoji {

    private static final float EMOJI_SIZE_DP = 20f;

    private static Context appContext;
    private static final SparseArray<Drawable> cache = new SparseArray<>();

    /** Must run before the first picture is asked for. */
    public static void initPhotos(Context context) {
        appContext = context.getApplicationContext();
    }

    public static class EmojiImageSpan {

        /** The emoji of codePoint as a square picture, or null before initPhotos. */
        public static synchronized Drawable getEmojiDrawable(int codePoint) {
            if (appContext == null) {
                return null;
            }
            Drawable drawable = cache.get(codePoint);
            if (drawable == null) {
                float density = appContext.getResources().getDisplayMetrics().density;
                int size = Math.max(1, Math.round(EMOJI_SIZE_DP * density));
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(size * 0.8f);
                paint.setTextAlign(Paint.Align.CENTER);
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
                canvas.drawText(new String(Character.toChars(codePoint)), size / 2f, baseline, paint);
                drawable = new BitmapDrawable(appContext.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                cache.put(codePoint, drawable);
            }
            return drawable;
        }
    }
}

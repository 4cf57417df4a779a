/*
 * Draws text with a TextPaint through a StaticLayout that is built on first use and cached in
 * mLayout. Changing the text, the alignment or the size drops the cache and calls invalidateSelf.
 * The next call to getIntrinsicWidth, getIntrinsicHeight or draw then builds the layout again at
 * the text's desired width. setTextColor keeps the cache, because the layout draws with the same
 * paint object.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws a piece of text on one line, sized to the text, for use in a span.
 */
public class TextDrawable extends Drawable {
    private final Context mContext;
    private final TextPaint mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout mLayout;

    public TextDrawable(Context context) {
        mContext = context;
    }

    public void setText(CharSequence text) {
        // Null becomes an empty string, so the layout always has a text to measure.
        mText = text == null ? "" : text;
        mLayout = null;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment alignment) {
        mAlignment = alignment;
        mLayout = null;
        invalidateSelf();
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                mContext.getResources().getDisplayMetrics()));
        mLayout = null;
        invalidateSelf();
    }

    private StaticLayout layout() {
        if (mLayout == null) {
            // The width is the text's desired width rounded up, so a text that measures 41.3 px
            // gets a 42 px layout. The layout uses a line spacing multiplier of 1, no extra
            // spacing and no font padding.
            int width = (int) Math.ceil(Layout.getDesiredWidth(mText, mPaint));
            mLayout = new StaticLayout(mText, mPaint, width, mAlignment, 1f, 0f, false);
        }
        return mLayout;
    }

    @Override
    public int getIntrinsicWidth() {
        return layout().getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layout().getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The layout draws from the origin, so the canvas is moved to the bounds' top left first
        // and restored afterwards.
        canvas.translate(getBounds().left, getBounds().top);
        layout().draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

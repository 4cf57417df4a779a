/*
 * Paints a rounded rectangle with a blurred shadow behind it as a view's background. The static
 * setShadowDrawable switches the view to a software layer and installs a new instance.
 * onBoundsChange then shrinks the view's bounds into mRect so the shadow fits inside them. draw
 * paints that rectangle twice: first with a transparent paint that carries only the shadow layer,
 * then with the fill colour on top.
 */
package com.m.seek.android.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * A rounded card background that casts a soft shadow, set on a view with setShadowDrawable.
 */
public class ShadowDrawable extends Drawable {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mShapeRadius;
    private final int mShadowRadius;
    private final int mOffsetX;
    private final int mOffsetY;
    private final RectF mRect = new RectF();

    private ShadowDrawable(int shapeColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        mShapeRadius = shapeRadius;
        mShadowRadius = shadowRadius;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        mShadowPaint.setColor(Color.TRANSPARENT);
        mShadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        mBgPaint.setColor(shapeColor);
    }

    /**
     * Gives the view a background of shapeColor with corners of shapeRadius pixels and a shadow
     * of shadowColor blurred over shadowRadius pixels and moved by offsetX, offsetY.
     */
    public static void setShadowDrawable(View view, int shapeColor, int shapeRadius, int shadowColor,
                                         int shadowRadius, int offsetX, int offsetY) {
        // Shadow layers are drawn in software only.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ViewCompat.setBackground(view, new ShadowDrawable(shapeColor, shapeRadius, shadowColor,
                shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        // Each side is inset by the shadow radius, and the rectangle is moved against the offset.
        // With bounds 0,0,200,100, shadowRadius 10, offsetX 0 and offsetY 4, mRect is 10,6,190,86.
        // Its shadow, moved down 4, is 10,10,190,90, and with the 10 px blur it reaches exactly
        // 0,0,200,100.
        mRect.set(bounds.left + mShadowRadius - mOffsetX, bounds.top + mShadowRadius - mOffsetY,
                bounds.right - mShadowRadius - mOffsetX, bounds.bottom - mShadowRadius - mOffsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shadow paint's own colour is transparent, so this pass leaves only the shadow; the
        // fill pass then covers the shape itself.
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mShadowPaint);
        canvas.drawRoundRect(mRect, mShapeRadius, mShapeRadius, mBgPaint);
    }

    /**
     * Alpha and the colour filter go to both paints, so the shadow and the fill change together.
     */
    @Override
    public void setAlpha(int alpha) {
        mShadowPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mShadowPaint.setColorFilter(colorFilter);
        mBgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

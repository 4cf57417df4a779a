/*
 * A FrameLayout that reads three styled attributes when it is built: a parallax flag, an
 * edge-shadow flag and an edge-shadow color. It otherwise handles touch as FrameLayout does, since
 * both touch overrides return the superclass result.
 */
package com.talvatia.fragment.swiper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talvatia.fragment.rigger.R;

public class SwiperLayout extends FrameLayout {
    /*
    * Attributes
    * */
    private boolean parallaxEnabled;
    private boolean edgeShadowEnabled;
    private int edgeShadowColor;

    public SwiperLayout(@NonNull Context context) {
        // The shorter constructors pass null attributes and style 0 down to the full one, so
        // attributes are read on every construction path.
        this(context, null);
    }

    public SwiperLayout(@NonNull Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwiperLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // With null attrs this yields only the defaults: parallax and edge shadow on, and color
        // Color.GRAY. The TypedArray has to be recycled after its values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwiperLayout);
        parallaxEnabled = ta.getBoolean(R.styleable.SwiperLayout_parallax, true);
        edgeShadowEnabled = ta.getBoolean(R.styleable.SwiperLayout_edgeShadow, true);
        edgeShadowColor = ta.getColor(R.styleable.SwiperLayout_edgeShadowColor, Color.GRAY);
        ta.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

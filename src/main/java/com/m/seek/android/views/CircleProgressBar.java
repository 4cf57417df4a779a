/*
 * Draws a faint full ring, a white arc whose sweep is progress/max of a circle starting at the
 * top, and the whole percentage centered. The setters are synchronized and use postInvalidate, so
 * a worker thread may update progress.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage
 * in the middle.
 */
public class CircleProgressBar extends View {
    private int mMax = 100;
    private int mProgress;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setMax(int max) {
        // Max is kept at 1 or more, so onDraw never divides by zero.
        mMax = max > 0 ? max : 1;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Progress is clamped to 0..max at the time of the call, e.g. 150 with max 100 becomes
        // 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by the stroke width inside the view's square so the stroke is not
        // clipped at the edges.
        mOval.set(stroke, stroke, size - stroke, size - stroke);
        mRingPaint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.WHITE);
        // -90 degrees is 12 o'clock; progress 25 of 100 sweeps 360*25/100 = 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mRingPaint);
        // Integer division truncates: progress 1 of 3 shows 33%. Subtracting half of ascent plus
        // descent puts the text's visual middle on the view's center.
        canvas.drawText(100 * mProgress / mMax + "%", size / 2, size / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}

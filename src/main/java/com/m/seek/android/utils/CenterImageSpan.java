/*
 * Draws an ImageSpan's drawable centered vertically in its text line, and sizes the line's font
 * metrics around the drawable's height.
 */
package com.m.seek.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

	public CenterImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public CenterImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
			int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		int transY;

		// Vertically center the drawable within the line
		transY = (bottom - top - b.getBounds().bottom)/2+top;
		// With top 0, bottom 60 and a drawable bounded at 40, transY is 10, leaving 10 pixels
		// above and below.
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			// With a drawable 40 high and a font 40 high, top is 10 and bottom 30, so ascent
			// becomes -30 and descent 10, giving a 40-pixel line.
			int top = drHeight / 2 - fontHeight / 4;
			int bottom = drHeight / 2 + fontHeight / 4;

			fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}
		// The span's width is the drawable's right bound.
		return rect.right;
	}

}

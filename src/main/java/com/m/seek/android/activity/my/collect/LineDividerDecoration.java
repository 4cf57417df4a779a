/*
 * Draws a horizontal divider between the rows of a vertical RecyclerView. getItemOffsets reserves
 * height pixels below every row except the last. onDraw paints the drawable into exactly that gap,
 * using the same position test so the space and the line stay in step.
 */
package com.m.seek.android.activity.my.collect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider of the given drawable, height pixels high, below every row of a vertical list but
 * the last; each row is given that much room below it.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int height;

    /**
     * The divider may be null: rows still get the gap, but onDraw paints nothing.
     */
    public LineDividerDecoration(Context context, Drawable divider, int height) {
        this.divider = divider;
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 5 items, positions 0 to 3 get height below them. Position 4 (count - 1) and
        // NO_POSITION (-1, as for a row being removed) get 0. With an empty or missing adapter,
        // count - 1 is -1, so no row gets space.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The line spans the list's width inside its horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            // Starting below the child's bottom margin places the line inside the reserved offset
            // rather than over the row.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + height);
            divider.draw(canvas);
        }
    }
}

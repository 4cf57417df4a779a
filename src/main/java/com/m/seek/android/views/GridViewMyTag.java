package com.m.seek.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The tag grid: laid out at the full height of all its tags, inside the screen's scroll view.
 */
public class GridViewMyTag extends GridView {

    public GridViewMyTag(Context context) {
        super(context);
    }

    public GridViewMyTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewMyTag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

package com.m.seek.android.views;

import android.content.Context;

/**
 * The list divider between RecyclerView rows (orientation 1 = vertical); drawn by the support
 * library's decoration.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

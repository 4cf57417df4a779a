/*
 * Receives click and long-click events for list items by position.
 */
package com.m.seek.android.listener;

public interface OnRecyclerViewListener {
    void onItemClick(int position);

    boolean onItemLongClick(int position);
}

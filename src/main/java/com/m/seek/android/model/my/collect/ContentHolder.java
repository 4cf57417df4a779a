package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Holder of the inner (content) view of a collected item; WeiboFrameBinder puts its itemView
 * into the frame and links the frame back through frameHolder.
 */
public class ContentHolder {

    @NonNull
    public final View itemView;

    public WeiboFrameBinder.FrameHolder frameHolder;

    public ContentHolder(@NonNull View itemView) {
        this.itemView = itemView;
    }
}

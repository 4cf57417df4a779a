/*
 * Holds one collected image for the list: the string the image loader fetches and the pixel size
 * its binder uses to size the view.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public class SimpleImage extends WeiboContent {

    public static final String TYPE = "simple_image";

    @NonNull
    public String resId;
    @NonNull
    int width;
    @NonNull
    int heigh;

    public SimpleImage(@NonNull String resId, @NonNull int width, @NonNull int heigh) {
        super(TYPE);
        this.resId = resId;
        this.width = width;
        this.heigh = heigh;
    }
}

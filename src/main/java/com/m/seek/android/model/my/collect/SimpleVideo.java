/*
 * Holds a collected video: its URL, the cover image string the binder loads, and the cover's pixel
 * size used to size the preview.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public class SimpleVideo extends WeiboContent {

    public static final String TYPE = "simple_video";

    @NonNull
    public String url;

    @NonNull
    public String cover_url;

    @NonNull
    int width;
    @NonNull
    int heigh;

    public SimpleVideo(@NonNull String url, @NonNull String cover_url, @NonNull int width, @NonNull int heigh) {
        super(TYPE);
        this.url = url;
        this.cover_url = cover_url;
        this.width = width;
        this.heigh = heigh;
    }
}

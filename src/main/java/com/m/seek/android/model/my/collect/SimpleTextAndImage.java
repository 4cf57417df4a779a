/*
 * Holds a collected item shown as a title, a second text line and an optional image, plus a type
 * string its binder compares with "postvideo".
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public class SimpleTextAndImage extends WeiboContent {
    public static final String TYPE = "simple_text_and_image";

    @NonNull
    public String url;

    @NonNull
    public String text_top;
    @NonNull
    public String text_bottom;
    @NonNull
    public String type;

    public SimpleTextAndImage(@NonNull String url, @NonNull String text_top, @NonNull String text_bottom, @NonNull String type) {
        super(TYPE);
        this.url = url;
        this.text_top = text_top;
        this.text_bottom = text_bottom;
        this.type = type;
    }
}

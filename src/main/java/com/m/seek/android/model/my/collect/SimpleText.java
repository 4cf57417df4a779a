/*
 * WeiboContent subtype tagged with the TYPE key and carrying one text that, being public and not
 * final, callers may replace.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

/**
 * A collected plain text message.
 */
public class SimpleText extends WeiboContent {

    public static final String TYPE = "simple_text";

    @NonNull
    public String text;

    public SimpleText(@NonNull String text) {
        super(TYPE);
        this.text = text;
    }
}

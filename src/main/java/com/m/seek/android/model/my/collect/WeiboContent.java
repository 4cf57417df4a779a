/*
 * Base of the collected content types; each subclass here passes its own TYPE string, which is
 * kept as contentType.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public abstract class WeiboContent {
    @NonNull
    public final String contentType;

    protected WeiboContent(@NonNull String viewType) {
        this.contentType = viewType;
    }

}

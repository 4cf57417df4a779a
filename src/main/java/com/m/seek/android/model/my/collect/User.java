/*
 * Holds the display name and avatar image string that the frame binder shows at the top of each
 * collected item.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public class User {
    @NonNull
    public String name;
    @NonNull
    public String userface;

    public User(@NonNull String name, String userface) {
        this.name = name;
        this.userface = userface;
    }

}

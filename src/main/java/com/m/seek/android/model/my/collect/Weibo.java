/*
 * One collected item row: its author, its typed content, a time label, and the collect fields
 * (collect_id, type, stable, child_type) that the frame binder uses to delete or open it.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;

public class Weibo {

    @NonNull
    public User user;
    @NonNull
    public WeiboContent content;
    // date
    @NonNull
    public String createTime;

    @IntegerRes
    public int collect_id;

    @NonNull
    public String type;
    @NonNull
    public String stable;
    @NonNull
    public String child_type;

    /**
     * Leaves collect_id at 0 and type, stable and child_type null, and sets the fixed label "Just
     * now" as the time.
     */
    public Weibo(@NonNull User user, @NonNull WeiboContent content) {
        this.user = user;
        this.content = content;
        createTime = "Just now";
    }

    /**
     * Parameter order differs from field order: time, stable, collect_id, type, child_type.
     */
    public Weibo(@NonNull User user, @NonNull WeiboContent content, @NonNull String craetetime, @NonNull String stable, @IntegerRes int collect_id, @NonNull String type, @NonNull String child_type) {
        this.user = user;
        this.content = content;
        this.createTime = craetetime;
        this.collect_id = collect_id;
        this.type = type;
        this.stable = stable;
        this.child_type = child_type;
    }

    @Override
    public String toString() {
        return "content: " + content.getClass().getSimpleName();
    }
}

/*
 * Holds one channel row as five strings and one int, with getters and setters and no logic. count
 * and is_follow are not parsed, so the reader performs any numeric or flag test.
 */
package com.m.seek.android.model.discover;

import java.io.Serializable;

/**
 * A channel of the discover page; is_follow is "1" when followed, type tells which list it was loaded for.
 */
public class ChannelBean implements Serializable {

    private String channel_category_id;
    private String title;
    private String avatar;
    /**
     * count is text. Convert it before any arithmetic, and guard against null.
     */
    private String count;
    /**
     * Test it with "1".equals(is_follow), so a null value reads as not followed instead of
     * throwing.
     */
    private String is_follow;
    /**
     * As an int field, type is 0 until it is set.
     */
    private int type;

    public String getChannel_category_id() {
        return channel_category_id;
    }

    public void setChannel_category_id(String channel_category_id) {
        this.channel_category_id = channel_category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

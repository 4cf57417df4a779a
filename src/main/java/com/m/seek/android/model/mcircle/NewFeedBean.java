/*
 * Holds one notice as ten Strings in three groups: who acted (uid, uname, avatar), what happened
 * (type, content, addTime), and which post it concerns (feed_id, feed_type, feed_content, image).
 * There is no logic, and every field is returned as stored.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A notice about the own posts: type atme / digg / comment, on feed feed_id of feed_type.
 */
public class NewFeedBean implements Serializable {

    private String uid;
    private String uname;
    private String avatar;
    /**
     * Compared as text, for example "digg".equals(getType()); a null type matches none of the
     * values.
     */
    private String type;
    private String content;
    /**
     * Time kept as text; its format is neither set nor checked here.
     */
    private String addTime;
    /**
     * A String, like WeiboBean's feed_id, so the two can be compared with equals without parsing.
     */
    private String feed_id;
    private String feed_type;
    private String feed_content;
    /**
     * A single picture address, not a list; it stays null when never set.
     */
    private String image;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getFeed_content() {
        return feed_content;
    }

    public void setFeed_content(String feed_content) {
        this.feed_content = feed_content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

package com.m.seek.android.model.mcircle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A post (feed) of a user. From is the client a post is sent from; the server takes its ordinal
 * ("2" for Android).
 */
public class WeiboBean implements Serializable {

    public enum From {
        WEB, MOBILE_WEB, ANDROID, IOS
    }

    private String feed_id;
    private String content;

    public WeiboBean() {
    }

    public WeiboBean(JSONObject data) {
        this.feed_id = data.optString("feed_id", null);
        this.content = data.optString("content", null);
    }

    /**
     * A post is valid when it has an id.
     */
    public boolean checkValid() {
        return feed_id != null && feed_id.length() > 0 && !"0".equals(feed_id);
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

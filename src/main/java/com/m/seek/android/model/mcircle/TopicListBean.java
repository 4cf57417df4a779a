/*
 * Holds one entry of the topic list as five Strings: id, name, description text (info), a picture
 * address (banner) and a count. There is no logic.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A topic of the topic list.
 */
public class TopicListBean implements Serializable {

    private String topic_id;
    private String topic_name;
    private String info;
    private String banner;
    /**
     * The count is text; it must be parsed before any arithmetic, and parsing throws on null or
     * non-digits.
     */
    private String count;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}

/*
 * Holds a topic id as an int and a name as a String, with no logic.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A topic that can be put into a post.
 */
public class TopicBean implements Serializable {

    /**
     * An int, while TopicListBean and RecommendTopicBean keep the id as text. Moving from those
     * types needs a conversion, for example Integer.parseInt("12") gives 12, and it throws on ""
     * or null.
     */
    private int topic_id;
    private String topic_name;

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }
}

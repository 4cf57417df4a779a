/*
 * Holds a topic's id and name as two Strings, with no logic.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A recommended topic; topic_id "-1" is the "see all" entry.
 */
public class RecommendTopicBean implements Serializable {

    /**
     * A String here, while TopicBean uses int, so the check for the "see all" entry is
     * "-1".equals(getTopic_id()).
     */
    private String topic_id;
    private String topic_name;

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
}

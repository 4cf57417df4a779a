/*
 * Holds a topic's id and name, filled from the JSON keys topic_name and topic_id, or through the
 * setters.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentTopicBean implements Serializable {

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int id) {
        topic_id = id;
    }

    int topic_id;

    public RecentTopicBean() {

    }

    /**
     * A missing key leaves topic_name null or topic_id 0. A non-numeric topic_id makes getInt
     * throw a JSONException, which reaches the caller.
     */
    public RecentTopicBean(JSONObject data) throws JSONException {
        if (data.has("topic_name")) {
            setTopic_name(data.getString("topic_name"));
        }
        if (data.has("topic_id")) {
            setTopic_id(data.getInt("topic_id"));
        }

    }

    /**
     * @return topic_name
     */
    public String getTopic_name() {
        return topic_name;
    }

    /**
     * @param topic_name 要设置的 topic_name
     */
    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    private String topic_name;
}

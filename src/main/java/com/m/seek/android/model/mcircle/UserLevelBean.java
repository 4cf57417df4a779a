package com.m.seek.android.model.mcircle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's level ("level" of user_credit); getLevel() names the level icon.
 */
public class UserLevelBean implements Serializable {

    private String level;

    public UserLevelBean() {
    }

    public UserLevelBean(JSONObject data) {
        this.level = data.optString("level", null);
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}

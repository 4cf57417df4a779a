package com.m.seek.android.model.mcircle;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's credit ("credit" of user_credit): its score value.
 */
public class UserCreditBean implements Serializable {

    private String score;

    public UserCreditBean(JSONObject credit) {
        JSONObject s = credit.optJSONObject("score");
        this.score = s == null ? null : s.optString("value", null);
    }
}

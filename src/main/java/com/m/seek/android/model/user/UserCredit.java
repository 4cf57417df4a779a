/*
 * Serializable wrapper holding one nested Score whose value is a string. getScore() returns null
 * until setScore is called, so callers must check it before reading getValue().
 */
package com.m.seek.android.model.user;

import java.io.Serializable;

/**
 * The user's credit (user_credit of the home info).
 */
public class UserCredit implements Serializable {

    private Score score;

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public static class Score implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }
}

/*
 * Serializable task entry made of a name, a description, an icon, two integer rewards, a progress
 * text and a status text; it only stores these values.
 */
package com.m.seek.android.model.my.mytask;

import java.io.Serializable;

/**
 * A daily or main task with its rewards.
 */
public class ModelDailyOrMainTask implements Serializable {

    private String name;
    private String desc;
    private String icon;
    /**
     * exp and score are ints, so an absent value reads as 0 rather than null, unlike the String
     * fields.
     */
    private int exp;
    private int score;
    /**
     * Progress is kept as text, not as a number, so the reader must parse any ratio itself.
     */
    private String progress_rate;
    /**
     * Status is a free string; no allowed values are defined here.
     */
    private String status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getProgress_rate() {
        return progress_rate;
    }

    public void setProgress_rate(String progress_rate) {
        this.progress_rate = progress_rate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

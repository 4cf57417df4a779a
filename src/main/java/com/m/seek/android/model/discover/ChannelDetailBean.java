/*
 * Holds the three strings of a channel page header with getters and setters and no behaviour.
 */
package com.m.seek.android.model.discover;

import java.io.Serializable;

/**
 * Header of a channel page.
 */
public class ChannelDetailBean implements Serializable {

    private String title;
    private String desc;
    /**
     * Keep the field's spelling as it stands. Renaming it changes the accessor names that callers
     * use.
     */
    private String background_iamge;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBackground_iamge() {
        return background_iamge;
    }

    public void setBackground_iamge(String background_iamge) {
        this.background_iamge = background_iamge;
    }
}

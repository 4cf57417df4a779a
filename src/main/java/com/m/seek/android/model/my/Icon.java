package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * A badge icon of the user.
 */
public class Icon implements Serializable {

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}

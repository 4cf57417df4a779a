/*
 * Holds only the address of one album picture as a String, with no check on its form.
 */
package com.m.seek.android.model.login;

import java.io.Serializable;

/**
 * A photo of the user album.
 */
public class PhotoBean implements Serializable {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}

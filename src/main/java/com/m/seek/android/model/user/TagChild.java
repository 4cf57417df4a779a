/*
 * Serializable pair of a tag id and its display name, both strings stored without checks; equality
 * is by identity, since equals is not overridden.
 */
package com.m.seek.android.model.user;

import java.io.Serializable;

/**
 * A tag a user can wear.
 */
public class TagChild implements Serializable {

    private String tag_id;
    private String name;

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

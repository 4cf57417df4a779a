/*
 * Holds a tag group: an id, a title and a list of TagChild entries, stored in package-visible
 * fields and reached through accessors.
 */
package com.m.seek.android.model.login;

import com.m.seek.android.model.user.TagChild;

import java.util.List;

public class TagBean {
    String verify_id;
    String title;
    List<TagChild> child;

    /**
     * getId and setId read and write verify_id; the class has no field named id.
     */
    public String getId() {
        return verify_id;
    }

    public void setId(String id) {
        this.verify_id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TagChild> getChild() {
        return child;
    }

    public void setChild(List<TagChild> child) {
        this.child = child;
    }
}

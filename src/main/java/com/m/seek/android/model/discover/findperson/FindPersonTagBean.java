/*
 * Holds a named group of tags, each child tag with its own id and name. Both levels implement
 * Serializable, so a group with its children can be serialized as long as the list in child is
 * serializable too.
 */
package com.m.seek.android.model.discover.findperson;

import java.io.Serializable;
import java.util.List;

/**
 * A group of tags to find people by.
 */
public class FindPersonTagBean implements Serializable {

    private String name;
    /**
     * Null until set; the getter returns this same list, so changes made through it change this
     * group.
     */
    private List<ChildBean> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public void setChild(List<ChildBean> child) {
        this.child = child;
    }

    public static class ChildBean implements Serializable {
        /**
         * Kept as text; the id is never parsed or checked here.
         */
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
}

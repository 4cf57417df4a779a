/*
 * The outer class holds no data of its own; each watcher is an instance of the nested OnlineUser,
 * which has four string fields and plain accessors. Only the nested class carries values.
 */
package com.m.seek.android.model.live;

import java.io.Serializable;

/**
 * Users watching a live show.
 */
public class OnLivePerson implements Serializable {

    public static class OnlineUser implements Serializable {
        private String uid;
        private String nick;
        /**
         * Spelled avator in the field and in its accessors; renaming one but not the other changes
         * the property name that a bean-based mapper sees.
         */
        private String avator;
        /**
         * Kept as text rather than a boolean; no value is interpreted here.
         */
        private String following;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvator() {
            return avator;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public String getFollowing() {
            return following;
        }

        public void setFollowing(String following) {
            this.following = following;
        }

    }
}

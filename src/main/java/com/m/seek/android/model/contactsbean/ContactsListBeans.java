/*
 * Extends the shared list base with ListBean as its item type and adds the delete string. Each
 * ListBean pairs a remark with a User holding the profile fields. Nothing in this class splits
 * delete or merges removals into the list; the caller does both.
 */
package com.m.seek.android.model.contactsbean;

import com.m.seek.android.model.DataListBaseBean;

import java.io.Serializable;

/**
 * A page of the contact list: new or changed contacts (list) and the uids that were removed
 * (delete, comma separated).
 */
public class ContactsListBeans extends DataListBaseBean<ContactsListBeans.ListBean> implements Serializable {

    /**
     * It stays one raw string and is never split here. A reader splits it on commas and must
     * handle a null value.
     */
    private String delete;

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public static class ListBean implements Serializable {
        private String remark;
        /**
         * The remark sits beside _user rather than inside it. _user is null if it was never set.
         */
        private User _user;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public User get_user() {
            return _user;
        }

        public void set_user(User _user) {
            this._user = _user;
        }

    }

    public static class User implements Serializable {
        private String uid;
        private String uname;
        private String avatar;
        private String intro;
        /**
         * letter is stored as given; nothing derives it from uname.
         */
        private String letter;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

    }
}

/*
 * Extends WeiboBean, so feed_id, content and checkValid() come from the parent while this class
 * adds the author, place, flags, counters and nested lists. Flags and counters are all Strings, so
 * a reader must compare or parse them. source_info holds more MCircleBean objects, which lets a
 * repost nest another post. Getters return the stored lists themselves, not copies.
 */
package com.m.seek.android.model.mcircle;

import com.m.seek.android.model.user.UserHomeInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the M circle as the server sends it: author, text, place, counters and flags ("1"
 * for yes), the latest comments, the likers, the reposted post (source_info) and the attachments.
 * From (the sending client) is WeiboBean.From.
 */
public class MCircleBean extends WeiboBean implements Serializable {

    /**
     * The author's id as text; user_info also describes the author, and nothing checks that the
     * two agree.
     */
    private String uid;
    private UserHomeInfoBean user_info;
    private String type;
    /**
     * A plain String, separate from the enum WeiboBean.From; nothing here converts between them.
     */
    private String from;
    private String upTime;
    private String address;
    /**
     * Coordinates kept as text; using them as numbers needs Double.parseDouble, which throws on
     * null or a non-numeric string.
     */
    private String lat;
    private String lng;
    /**
     * The is_* flags and can_comment are Strings, so a test reads like "1".equals(getIs_digg()),
     * which also returns false for null instead of throwing.
     */
    private String is_del;
    private String is_digg;
    private String is_favorite;
    private String is_public;
    private String is_repost;
    private String can_comment;
    /**
     * The counters are text. For example, a digg_count of "12" needs Integer.parseInt to become 12
     * before adding one, and parseInt throws on null or non-digits, so a missing count must be
     * checked first.
     */
    private String comment_count;
    private String digg_count;
    private String repost_count;
    /**
     * No rule ties the size of this list to digg_count; each list keeps whatever was last set.
     */
    private List<UserHomeInfoBean> digg_users;
    private List<CommentInfoBean> comment_info;
    /**
     * Each entry has the same type as this class, so posts can nest level after level. Java
     * serialization walks every level of that chain.
     */
    private List<MCircleBean> source_info;
    private List<AttachInfoBean> attach_info;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserHomeInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserHomeInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(String is_digg) {
        this.is_digg = is_digg;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getIs_public() {
        return is_public;
    }

    public void setIs_public(String is_public) {
        this.is_public = is_public;
    }

    public String getIs_repost() {
        return is_repost;
    }

    public void setIs_repost(String is_repost) {
        this.is_repost = is_repost;
    }

    public String getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(String can_comment) {
        this.can_comment = can_comment;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getRepost_count() {
        return repost_count;
    }

    public void setRepost_count(String repost_count) {
        this.repost_count = repost_count;
    }

    public List<UserHomeInfoBean> getDigg_users() {
        return digg_users;
    }

    public void setDigg_users(List<UserHomeInfoBean> digg_users) {
        this.digg_users = digg_users;
    }

    public List<CommentInfoBean> getComment_info() {
        return comment_info;
    }

    public void setComment_info(List<CommentInfoBean> comment_info) {
        this.comment_info = comment_info;
    }

    public List<MCircleBean> getSource_info() {
        return source_info;
    }

    public void setSource_info(List<MCircleBean> source_info) {
        this.source_info = source_info;
    }

    public List<AttachInfoBean> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<AttachInfoBean> attach_info) {
        this.attach_info = attach_info;
    }

    /**
     * One comment: who wrote it (user_info), its text, its time as text (ctime), and the name it
     * replies to (toname). All fields are null until set.
     */
    public static class CommentInfoBean implements Serializable {
        private String comment_id;
        private UserHomeInfoBean user_info;
        private String content;
        private String ctime;
        private String toname;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public UserHomeInfoBean getUser_info() {
            return user_info;
        }

        public void setUser_info(UserHomeInfoBean user_info) {
            this.user_info = user_info;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getToname() {
            return toname;
        }

        public void setToname(String toname) {
            this.toname = toname;
        }

    }
}

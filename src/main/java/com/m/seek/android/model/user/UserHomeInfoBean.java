/*
 * Extends the user profile with home-page data such as cover, level, blacklist flag, media counts,
 * follower and following lists, videos and credentials. It is the type NewUserInfoBean parses
 * cached profile JSON into. isMe compares the profile's uid with the session uid, and the
 * blacklist field is exposed both as a raw string and as a boolean mapped to "1" and "0". The
 * nested Userbean and VideoBean hold the entries of the follower, following and video lists.
 */
package com.m.seek.android.model.user;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.mcircle.UserLevelBean;

import java.io.Serializable;
import java.util.List;

public class UserHomeInfoBean extends NewUserInfoBean {
    private String cover;
    private String at_uname;
    private String is_admin;
    private UserLevelBean level;
    private String level_src;// 烟斗等级图标
    private String experience;
    private String charm;
    private String is_in_blacklist;
    private String photo_count;
    private String video_count;
    private String authenticate;
    private String gift_count;
    private String gift_list;
    private String certInfo;

    public final static String CAN_TO_HOME = "0";

    public final static String CAN_NOT_TO_HOME = "1";

    public String getAt_uname() {
        return at_uname;
    }

    public void setAt_uname(String at_uname) {
        this.at_uname = at_uname;
    }

    /**
     * False when uid is null; otherwise compares against the session uid as text, so uid "7"
     * matches a session uid of 7.
     */
    public boolean isMe() {
        //判断当前是否是自己
        return ((getUid() == null) ? false : getUid().equals(String.valueOf(SessionManager.getInstance().getUid())));
    }

    public UserLevelBean getLevel() {
        return level;
    }

    public void setLevel(UserLevelBean level) {
        this.level = level;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getCharm() {
        return charm;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    /**
     * Only the exact string "1" counts as blacklisted; null, "0" or any other text gives false.
     */
    public boolean is_in_blacklist() {
        return is_in_blacklist != null && is_in_blacklist.equals("1");
    }

    /**
     * Stores "1" for true and "0" for false, so is_in_blacklist reads the value back unchanged.
     */
    public void setIs_in_blacklist(boolean blackStatus) {
        is_in_blacklist = (blackStatus ? "1" : "0");
    }

    public String getIs_in_blacklist() {
        return is_in_blacklist;
    }

    /**
     * Takes the raw string as given, with no check that it is "1" or "0".
     */
    public void setIs_in_blacklist(String is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public String getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(String photo_count) {
        this.photo_count = photo_count;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getLevel_src() {
        return level_src;
    }

    public void setLevel_src(String level_src) {
        this.level_src = level_src;
    }

    public String getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(String authenticate) {
        this.authenticate = authenticate;
    }

    public String getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getGift_count() {
        return gift_count;
    }

    public void setGift_count(String gift_count) {
        this.gift_count = gift_count;
    }

    public String getGift_list() {
        return gift_list;
    }

    public void setGift_list(String gift_list) {
        this.gift_list = gift_list;
    }

    /**
     * Filled from JSON as lists of the nested Userbean entries; these lists start as null, unlike
     * photo and icons in the parent, which start empty, so a response without these keys leaves
     * them null.
     */
    private List<Userbean> follower; //粉丝列表
    private List<Userbean> following; //关注列表
    private List<VideoBean> video; //视频
    private List<?> medals; //勋章

    private UserCredit user_credit; //官方认证
    private List<TagChild> tags; //创作者公会

    public List<Userbean> getFollower() {
        return follower;
    }

    public void setFollower(List<Userbean> follower) {
        this.follower = follower;
    }

    public List<Userbean> getFollowing() {
        return following;
    }

    public void setFollowing(List<Userbean> following) {
        this.following = following;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }

    public List<?> getMedals() {
        return medals;
    }

    public void setMedals(List<?> medals) {
        this.medals = medals;
    }

    public UserCredit getUser_credit() {
        return user_credit;
    }

    public void setUser_credit(UserCredit user_credit) {
        this.user_credit = user_credit;
    }

    public List<TagChild> getTags() {
        return tags;
    }

    public void setTags(List<TagChild> tags) {
        this.tags = tags;
    }

    /**
     * A follower or following entry, with the uid, name, remark, avatar and privacy fields of the
     * main profile but as a separate, smaller type.
     */
    public static class Userbean implements Serializable {
        private String uid;
        private String uname;
        private String remark; //备注
        private String avatar;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getSpace_privacy() {
            return space_privacy;
        }

        public void setSpace_privacy(String space_privacy) {
            this.space_privacy = space_privacy;
        }

        private String space_privacy; //空间隐私 0亲密好友开放 1全部开放 2全部关闭

    }

    /**
     * An entry of the video list, linking a feed id and a video id to the video URL and its
     * preview image URL.
     */
    public static class VideoBean implements Serializable {
        private String feed_id;
        private String video_id;
        private String video_url;
        private String image_url;

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }
}

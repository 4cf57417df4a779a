/*
 * Holds a user's profile as parsed from server JSON, and keeps a per-account cache of raw profile
 * JSON in UserDBBean rows keyed by the signed-in uid and the profile's uid. updateUserJsonData
 * unwraps a response's data field and passes it to updateUserJson. That method parses the text as
 * UserHomeInfoBean, copies uname, avatar and intro into the row and stores the raw text beside
 * them. getSelfUserInfo, queryToName and query read a row back and parse it again. The follow
 * helpers read and write follow_status, and setUid keeps the numeric id in step with uid.
 */
package com.m.seek.android.model.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.login.PhotoBean;
import com.m.seek.android.model.my.Icon;
import com.quadavio.library.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserInfoBean implements Serializable {
    /**
     * Null until set or parsed; isFollowed treats null as not followed, and setIsFollowed ignores
     * it.
     */
    private FollowStatusBean follow_status;

    private String invite_info;//是否填写了邀请码 0为未填写 1填写了

    long id;// 通过uid生成的id

    private String phone;
    private String country_code;
    private String uid;
    private String uname;
    private String remark;
    private String sex;
    private String intro;
    private String location;
    private String avatar;
    private String weibo_count; //微格数
    private String follower_count;//粉丝数
    private String following_count;//关注数
    private String space_privacy;//空间隐私 0亲密好友开放 1全部开放 2全部关闭
    private String is_black;//是否被对方拉黑 1为拉黑
    private String is_friend;//是否是好友 0为不是，1是，2黑名单，3被黑了
    private String user_qr_code;
    /**
     * Starts empty, and setPhoto appends to it rather than replacing it.
     */
    private List<PhotoBean> photo = new ArrayList<>();
    private List<Icon> icons = new ArrayList<>();
    private String has_new_notify;//是否有他人对我的通知(点赞评论、关注)
    private String is_verified;//是否认证

    /**
     * Parses uid as a long, so uid "1005" gives id 1005; an empty or null uid leaves id as it was,
     * and a non-numeric uid makes Long.parseLong throw NumberFormatException.
     */
    public void setId() {
        if (!StringUtils.isEmpty(uid)) {
            this.id = Long.parseLong(uid);
        }
    }

    /**
     * Reuses the cached row for this pair of ids or starts a new one, and always stores the raw
     * json; the copied name, avatar and intro are refreshed only when parsing yields an object,
     * and otherwise an existing row keeps its old values.
     */
    public static void updateUserJson(String uid, String json) {
        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        UserDBBean userDBBean = UserDBBean.query(myUid, uid);
        if (userDBBean == null) {
            userDBBean = new UserDBBean();
        }
        UserHomeInfoBean userHomeInfoBean = JSON.parseObject(json,UserHomeInfoBean.class);
        if (userHomeInfoBean != null){
            userDBBean.setUname(userHomeInfoBean.getUname());
            userDBBean.setAvatar(userHomeInfoBean.getAvatar());
            userDBBean.setIntro(userHomeInfoBean.getIntro());
        }
        userDBBean.setMyUid(myUid);
        userDBBean.setUid(uid);
        userDBBean.setUserjson(json);
        userDBBean.save();
    }

    //根据data格式 获取userInfojson
    public static void updateUserJsonData(String uid, String userjson) {
        // An empty string or a body without a data key stores nothing; malformed JSON is printed
        // and dropped without reaching the cache.
        if (!TextUtils.isEmpty(userjson)) {
            try {
                JSONObject jsonObject = new JSONObject(userjson);
                if (jsonObject.has("data")) {
                    // optString returns the data value as text, so an object under data is cached
                    // as its JSON string.
                    String data = jsonObject.optString("data");
                    updateUserJson(uid, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static UserHomeInfoBean getSelfUserInfo() {
        String currentUserId = String.valueOf(SessionManager.getInstance().getUid());
        // The user's own profile is the row whose owner and subject are both the current uid; the
        // method returns null when that row has never been cached.
        UserDBBean query = UserDBBean.query(currentUserId,currentUserId);
        if (query != null){
            return JSON.parseObject(query.getUserjson(),UserHomeInfoBean.class);
        }
        return null;
    }

    /**
     * Looks up the row for this uid under the current account and returns the parsed cache, or
     * null if none is stored; query below does the same.
     */
    public static UserHomeInfoBean queryToName(String uid) {
        UserDBBean userDBBean = UserDBBean.query(String.valueOf(SessionManager.getInstance().getUid()),uid);
        if (userDBBean != null){
            return JSON.parseObject(userDBBean.getUserjson(),UserHomeInfoBean.class);
        }
        return null;
    }

    public static UserHomeInfoBean query(String uid) {
        UserDBBean userDBBean = UserDBBean.query(String.valueOf(SessionManager.getInstance().getUid()),uid);
        if (userDBBean != null){
            return JSON.parseObject(userDBBean.getUserjson(),UserHomeInfoBean.class);
        }
        return null;
    }

    //是否关注了他人
    public boolean isFollowed() {
        // Any following value other than "0" counts as followed, so both "1" and a null value give
        // true.
        return follow_status != null && !"0".equals(follow_status.getFollowing());
    }

    //设置是否关注他人的状态
    public void setIsFollowed(boolean isFollowed) {
        // With no follow_status this call changes nothing, so callers must set one first for the
        // change to stick.
        if (follow_status != null) {
            if (!isFollowed) {
                follow_status.setFollowing("0");
            } else {
                follow_status.setFollowing("1");
            }
        }
    }

    /**
     * Reads and writes invite_info, the same field as getInvite_info and setInvite_info.
     */
    public String getInvite_user() {
        return invite_info;
    }

    public void setInvite_user(String invite_user) {
        this.invite_info = invite_user;
    }

    /**
     * A missing status yields a new empty object that is not stored, so setting values on it does
     * not change this bean.
     */
    public FollowStatusBean getFollow_status() {
        if (follow_status == null)
            return new FollowStatusBean();
        else
            return follow_status;
    }

    public void setFollow_status(FollowStatusBean follow_status) {
        this.follow_status = follow_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        // Keeps id derived from the new uid; see setId.
        setId();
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWeibo_count() {
        return weibo_count;
    }

    public void setWeibo_count(String weibo_count) {
        this.weibo_count = weibo_count;
    }

    public String getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(String follower_count) {
        this.follower_count = follower_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(String following_count) {
        this.following_count = following_count;
    }

    public String getSpace_privacy() {
        return space_privacy;
    }

    public void setSpace_privacy(String space_privacy) {
        this.space_privacy = space_privacy;
    }

    public String getIs_black() {
        return is_black;
    }

    public void setIs_black(String is_black) {
        this.is_black = is_black;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(List<PhotoBean> photo) {
        // Appends to the current list, so calling it twice keeps both sets of photos.
        this.photo.addAll(photo);
    }

    public long getId() {
        return id;
    }

    /**
     * Sets id directly without touching uid, so the two can differ until setUid runs again.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUser_qr_code() {
        return user_qr_code;
    }

    public void setUser_qr_code(String user_qr_code) {
        this.user_qr_code = user_qr_code;
    }

    public String getInvite_info() {
        return invite_info;
    }

    public void setInvite_info(String invite_info) {
        this.invite_info = invite_info;
    }

    public String getHas_new_notify() {
        return has_new_notify;
    }

    public void setHas_new_notify(String has_new_notify) {
        this.has_new_notify = has_new_notify;
    }

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public List<Icon> getIcons() {
        return icons;
    }

    public void setIcons(List<Icon> icons) {
        this.icons = icons;
    }

    /**
     * Holds the two follow flags; setIsFollowed writes "0" or "1" to following.
     */
    public static class FollowStatusBean implements Serializable {
        /**
         * follower : 0
         * following : 0
         */
        private String follower;
        private String following;

        public String getFollowing() {
            return following;
        }

        public void setFollowing(String following) {
            this.following = following;
        }

        public String getFollower() {
            return follower;
        }

        public void setFollower(String follower) {
            this.follower = follower;
        }
    }
}

/*
 * Holds one user's profile, counters, relations and session credentials as a Serializable bean.
 * The JSONObject constructor saves the raw text for toJSON, then calls initUserInfo, which copies
 * each key that is present into its field through the setters and leaves absent keys at their
 * defaults. The constructor then takes the latest weibo from "status", "weibo" or "mini", and
 * applies the remark, contact, friend and phone keys. The int-uid constructors instead fill the
 * login fields that hasVerifiedInAndroid checks. Equality and hashing depend on uid alone.
 */
package com.m.seek.android.model.mcircle;

import android.text.TextUtils;
import android.util.Log;

import com.m.seek.android.framework.account.SessionManager;
import com.quadavio.library.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON arrays are kept in SerializableJSONArray wrappers, and their getters unwrap them on each
 * call.
 */
public class MCircleUserBean implements Serializable {

    private static final String TAG = "MCircleUserBean";

    private String invite_user;
    protected String beizhu;
    protected int mFollowersCount;

    /**
     * Element 0 is a profile item's "name" and element 1 its "value". The list is built from
     * "profile" after tel, mobile, department and email are taken out.
     */
    protected List<String[]> otherFiled;//集合有多个数组，每个数组有两个元素

    protected String QQ;
    private String account, remark;
    private int account_type;
    /**
     * Filled from the "follower" array and unwrapped by getFollower_t4. The field starts null.
     */
    protected SerializableJSONArray follower_t4;
    protected SerializableJSONArray following_t4;
    protected SerializableJSONArray photo;
    /**
     * Filled from the "video" key, not "vedio". getVedio returns null while it is unset.
     */
    protected SerializableJSONArray vedio;
    protected List<UserGroupBean> userGroup;
    protected String mUserName;
    protected String mPassword;
    protected String mToken;
    /**
     * These are set only through the constructors and setters; JSON parsing never touches them.
     */
    protected String uid_pwd, user_id_pwd;
    protected String is_admin;

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
    }

    protected String mSecretToken;
    /**
     * Stored as long, but setUid takes an int, so every uid put in is within int range.
     */
    protected long mUid;
    protected WeiboBean lastWeibo;
    /**
     * The JSON constructor does not fill this field; toJSON returns jsonString instead.
     */
    protected String userJson;
    protected String photoCount;
    protected String vdeioCount;
    protected String gift_count;
    protected String mProvince;
    protected String mCity;
    protected String dipartment;
    protected String userPhone;
    protected String userEmail;
    protected String userTag;
    protected String tel;
    protected String mLocation;
    protected String mFace;
    protected UserApproveBean userApprove;
    protected int space_privacy;
    protected String comment_weibo;

    /**
     * Starts as an empty string rather than null. It ends up holding avatar_middle when "avatar"
     * is an object, or else the raw avatar string.
     */
    protected String postUface = "";

    protected String mSex;
    protected int mWeiboCount;
    public final static int CAN_NOT_TO_HOME = 1;//不可以访问用户主页的标志
    protected UserApproveBean usApprove;

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    protected UserCreditBean userCredit;
    protected UserLevelBean userLevel;

    public final static int CAN_TO_HOME = 0;//可以访问用户主页的标志

    protected boolean isFollowed;// 是否关注(我是否关注了此人)
    protected boolean isVerified;// 是否认证

    /**
     * An int flag read from the "isMyContact" key by the JSON constructor; 0 when the key is
     * absent.
     */
    protected int isMyContact;//是否为我的频率
    protected boolean isInBlackList;//是否在黑名单中
    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    protected String cover;
    protected String certInfo;
    public String getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    public UserApproveBean getUserApprove() {
        return userApprove;
    }

    public void setUserApprove(UserApproveBean userApprove) {
        this.userApprove = userApprove;
    }

    public String getInvite_user() {
        return invite_user;
    }

    public void setInvite_user(String invite_user) {
        this.invite_user = invite_user;
    }

    public String getGift_count() {
        return gift_count;
    }

    public void setGift_count(String gift_count) {
        this.gift_count = gift_count;
    }

    protected String authenticate;

    public String getAuthenticate() {
        return authenticate;
    }

    public void setAuthenticate(String authenticate) {
        this.authenticate = authenticate;
    }

    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    protected String medals;
    protected String gift_list;

    public String getGift_list() {
        return gift_list;
    }

    public void setGift_list(String gift_list) {
        this.gift_list = gift_list;
    }

    public List<UserGroupBean> getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(List<UserGroupBean> userGroup) {
        this.userGroup = userGroup;
    }


    /**
     * Needs setFollower_t4 to have run first, because follower_t4 starts null and is unwrapped
     * here without a check.
     */
    public JSONArray getFollower_t4() {
        return follower_t4.getJSONArray();
    }

    public void setFollower_t4(JSONArray follower_t4) {
        this.follower_t4 = new SerializableJSONArray(follower_t4);
    }

    /**
     * Needs setFollowing_t4 to have run first; following_t4 starts null.
     */
    public JSONArray getFollowing_t4() {
        return following_t4.getJSONArray();
    }

    public void setFollowing_t4(JSONArray following_t4) {
        this.following_t4 = new SerializableJSONArray(following_t4);
    }

    public String getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

    public String getVdeioCount() {
        return vdeioCount;
    }

    public void setVdeioCount(String vdeioCount) {
        this.vdeioCount = vdeioCount;
    }

    /**
     * Needs setPhoto to have run first; photo starts null.
     */
    public JSONArray getPhoto() {
        return photo.getJSONArray();
    }

    public void setPhoto(JSONArray photo) {
        this.photo = new SerializableJSONArray(photo);
    }

    /**
     * A null here means no "video" array was parsed or set.
     */
    public JSONArray getVedio() {
        if(vedio==null){
            return  null;
        }
        return vedio.getJSONArray();
    }

    public void setVedio(JSONArray vedio) {
        this.vedio = new SerializableJSONArray(vedio);
    }

    public String getUserJson() {
        return userJson;
    }

    public void setUserJson(String userJson) {
        this.userJson = userJson;
    }

    protected String jsonString;

    public MCircleUserBean()
 {

    }

    /**
     * jsonString is saved before parsing, so toJSON returns the full input even when a later key
     * fails. initUserInfo catches its own JSONException, so this constructor goes on to the weibo
     * keys either way.
     */
    public MCircleUserBean(JSONObject data) {
        try {

            // 此JSONObject是用户对象
            jsonString = data.toString();
            initUserInfo(data);
            // "status" is checked first, then "weibo", then "mini". Each found object overwrites
            // lastWeibo, so the last one wins: with both "weibo" and "mini" present, lastWeibo
            // comes from "mini".
            if (data.has("status")) {
                // An empty string skips the key. A JSON null here would reach getJSONObject and
                // throw, and the catch below would then skip remark, isMyContact, is_friend and
                // phone.
                if (!data.getString("status").equals("")) {
                    // 封装微博
                    WeiboBean lweibo = new WeiboBean(
                            data.getJSONObject("status"));
                    setLastWeibo(lweibo);
                }

            }
            if (data.has("weibo")) {
                if (!data.getString("weibo").equals("")) {
                    // 封装微博
                    WeiboBean lweibo = new WeiboBean(
                            data.getJSONObject("weibo"));
                    setLastWeibo(lweibo);
                }

            }
            if (data.has("mini")) {
                // The value is compared with the text "null", which is what getString gives for a
                // JSON null. So a null "mini" is skipped, while an empty string would reach
                // getJSONObject and throw.
                if (!data.getString("mini").equals("null")) {
                    // 封装微博
                    WeiboBean mresult = new WeiboBean(data.getJSONObject("mini"));
                    setLastWeibo(mresult);
                }

            }
            if(data.has("remark")){
                setRemark(data.getString("remark"));
            }
            if(data.has("isMyContact")){
                setIsMyContact(data.getInt("isMyContact"));
            }
            if(data.has("is_friend")){
                setIs_friend(data.getInt("is_friend"));
            }
            // This runs after initUserInfo, so a top-level "phone" replaces any tel taken from
            // profile.tel. optString turns a number into its text instead of throwing.
            if(data.has("phone")){
                setTel(data.optString("phone"));
            }
        } catch (JSONException e) {
            // Logs the whole input so the failing payload can be seen. The fields set before the
            // failure stay set.
            e.printStackTrace();
            LogUtils.log("data.toString-->" + data.toString());
        }
    }

    /**
     * 初始化用户信息
     *
     */
    public void initUserInfo(JSONObject data) {
        // 确定数据正确返回
        if (data != null && data.has("status")) {
            try {
                boolean flag = data.getString("status").equals("0");
                if (flag && data.getString("msg").equals("")) {
                }
            } catch (JSONException e1) {
                Log.d("MCircleUserBean", "initUserInfo(JSONObject data)-->用户数据错误");
            }
        }
        try {
            // Each key is guarded by has(), so a missing key leaves the field at its default:
            // null, 0 or false.
            if(data.has("account")){
                setAccount(data.getString("account"));
            }
            if(data.has("account_type")){
                // org.json's getInt also accepts numeric strings such as "2". Non-numeric text
                // throws JSONException, which ends the parse here.
                setAccount_type(data.getInt("account_type"));
            }
            // "remark" fills both remark and beizhu; beizhu is written again a few keys later.
            if(data.has("remark")){
                setRemark(data.getString("remark"));
            }
            if (data.has("is_admin")) {
                setIs_admin(data.getString("is_admin"));
            }
            if(data.has("uid")){
                setUid(data.getInt("uid"));
            }
            // 基本信息
            if (data.has("uname")) {
                setUserName(data.getString("uname"));
            }
            if (data.has("intro")) {
                setIntro(data.getString("intro"));
            }
            if(data.has("remark")){
                setBeizhu(data.getString("remark"));
            }
            if (data.has("sex")) {
                setSex(data.getString("sex"));
            }

            // 统计信息
            if (data.has("weibo_count")) {
                setWeiboCount(data.getInt("weibo_count"));
            }
            if (data.has("follower_count")) {
                setFollowersCount(data.getInt("follower_count"));
            }
            if (data.has("following_count")) {
                setFollowedCount(data.getInt("following_count"));
            }
            /* 是否显示微博配置 */
            if (data.has("space_privacy")) {
                // optInt gives 0 for a non-numeric value instead of throwing, so a bad value
                // cannot stop the parse.
                setSpace_privacy(data.optInt("space_privacy"));
            }

            /* 是否显示评论配置 */
            if (data.has("comment_weibo")) {
                setComment_weibo(data.optString("comment_weibo"));
            }

            // 头像是 json 时取 avatar_middle，否则直接放入postUface
            if (data.has("avatar")) {
                // mFace gets the raw text first. When avatar is an object, that text is its JSON,
                // and "avatar_middle" further down can replace it.
                setFace(data.getString("avatar"));
                try {
                    // getString on a JSON object returns its serialized text, so a leading "{"
                    // tells an avatar object apart from a plain URL string.
                    if (data.getString("avatar").startsWith("{")) {
                        setPostUface(data.getJSONObject("avatar").getString(
                                "avatar_middle"));
                    } else {
                        setPostUface(data.getString("avatar"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (data.has("cover")) {
                setCover(data.getString("cover"));
            }
            if (data.has("photo_count")) {
                setPhotoCount(data.getString("photo_count"));
            }
            if (data.has("photo")) {
                setPhoto(data.getJSONArray("photo"));
            }
            if (data.has("video")) {
                setVedio(data.getJSONArray("video"));
            }
            if (data.has("video_count")) {
                setVdeioCount(data.getString("video_count"));
            }
            if (data.has("follower")) {
                setFollower_t4(data.getJSONArray("follower"));
            }
            if (data.has("following")) {
                setFollowing_t4(data.getJSONArray("following"));
            }

            if (data.has("location")) {
                setLocation(data.getString("location"));
            }
            // Any "following" value other than "0" counts as followed: "1" gives true and "0"
            // gives false. A missing key is caught here and only logged.
            if (data.has("follow_status")) {
                try {
                    setFollowed(!data.getJSONObject("follow_status")
                            .getString("following").equals("0"));
                } catch (Exception e) {
                    Log.d(TAG,
                            (TextUtils.isEmpty(getUserName()) ? "" : getUserName())
                                    + "set follow_status err");
                }
            }
            // Only the exact string "1" counts as blacklisted; "0", "true" or 2 all give false.
            if (data.has("is_in_blacklist")) {// 设置是否在黑名单
                try {
                    setIsInBlackList(data
                            .getString("is_in_blacklist").equals("1"));
                } catch (Exception e) {
                    Log.d(TAG,
                            (TextUtils.isEmpty(getUserName()) ? "" : getUserName())
                                    + "set is_in_blacklist err");
                }
            }

            if (data.has("user_group")) {
                if(!data.getString("user_group").equals("")
                        &&!data.getString("user_group").equals(null)){
                    if (data.has("certInfo")){
                        setCertInfo(data.getString("certInfo"));
                    }
                    try {
                        // The whole user object is passed, not just user_group. A parse failure
                        // there is logged and leaves userApprove unchanged.
                        setUserApprove(new UserApproveBean(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("MCircleUserBean", "解析用户组 json 数据出现错误");
                    }
                }

            }

            if (data.has("authenticate")) {
                setAuthenticate(data.getString("authenticate"));
            }
            if (data.has("medals")) {
                setMedals(data.getString("medals"));
            }
            if (data.has("gift_count")) {
                setGift_count(data.getString("gift_count"));
            }
            if (data.has("gift_list")) {
                setGift_list(data.getString("gift_list"));
            }

            if (data.has("province")) {
                setProvince(data.getString("province"));
            }
            // Credit and level are parsed in separate try blocks, so a missing "credit" object
            // does not stop "level" from being read.
            if (data.has("user_credit")) {
                try {
                    setUserCredit(new UserCreditBean(data.getJSONObject("user_credit").getJSONObject("credit")));
                } catch (Exception e) {
                    Log.d("MCircleUserBean",
                            (TextUtils.isEmpty(getUserName()) ? "" : getUserName())
                                    + "set credit err");
                }
                try {
                    setUserLevel(new UserLevelBean(data.getJSONObject("user_credit").getJSONObject("level")));
                } catch (Exception e) {
                    Log.d("MCircleUserBean",
                            (TextUtils.isEmpty(getUserName()) ? "" : getUserName())
                                    + "set level err");
                }
            }
            if (data.has("city")) {
                setCity(data.getString("city"));
            }
            if (data.has("email")) {
                setUserEmail(data.getString("email"));
            }
            if(data.has("verify_info")){
                setVerifyInfo(data.getString("verify_info"));
            }
            // A non-empty "department" must be an object with "TITLE". A plain string throws
            // JSONException here and ends the parse. A department from "profile" further down
            // replaces this value.
            if(data.has("department")  && !data.getString("department").equals("")){
                setDepartment(data.getJSONObject("department").getString("TITLE"));

            }
            // optJSONObject gives null for a non-object value, so such tags are skipped. Values
            // are joined with "、" in key-iterator order, and the trailing separator is cut off:
            // {"a":"x","b":"y"} gives "x、y". An empty object leaves userTag unchanged.
            if (data.has("tags")) {
                JSONObject object = data.optJSONObject("tags");
                if (object != null) {
                    Iterator<String> it = object.keys();
                    StringBuffer sb = new StringBuffer();
                    while (it.hasNext()) {
                        sb.append(object.optString(it.next()) + "、");
                    }

                    if (sb != null && sb.length() > 0) {
                        setUserTag(sb.toString().substring(0, sb.length() - 1));
                    }
                }

            }
            if (data.has("avatar_middle")) {
                setFace(data.getString("avatar_middle"));
            }
            if(data.has("count_info")){
                JSONObject obj = data.getJSONObject("count_info");
                if(obj.has("weibo_count")){
                    // A JSON null weibo_count is skipped, so the top-level count stays in place.
                    if(!obj.isNull("weibo_count")){
                        setWeiboCount(obj.getInt("weibo_count"));
                    }
                }
                if (obj.has("follower_count")) {
                    // getString returns the text of a number too, so the literal "false" maps to 0
                    // while "12" or 12 goes on to getInt.
                    setFollowersCount(obj.getString("follower_count").equals("false")?0:obj.getInt("follower_count"));
                }
                if (obj.has("following_count")) {
                    setFollowedCount(obj.getString("following_count").equals("false")?0:obj.getInt("following_count"));
                }
            }
            if (data.has("user_data")) {
                setFollowersCount(data.getJSONObject("user_data").getInt("follower_count"));
            }
            // tel, mobile and department are read into their own fields and removed, and email is
            // dropped. What is left becomes otherFiled.
            if(data.has("profile")&&!data.getString("profile").equals("")){//个人信息
                JSONObject profile = data.getJSONObject("profile");
                if(profile.has("tel")){
                    setTel(profile.getJSONObject("tel").getString("value"));
                    // Removing the key after reading it keeps the item out of the generic
                    // name/value loop below.
                    profile.remove("tel");
                }
                if(profile.has("mobile")){
                    setUserPhone(profile.getJSONObject("mobile").getString("value"));
                    profile.remove("mobile");
                }
                if(profile.has("department")){
                    setDepartment(profile.getJSONObject("department").getString("value"));
                    profile.remove("department");
                }
                // email 不放入其余资料项
                if(profile.has("email")){
                    profile.remove("email");
                }
                // The field is replaced with a fresh list before the loop. If an entry lacks
                // "name" or "value", the JSONException leaves otherFiled holding only the entries
                // added before it.
                otherFiled = new ArrayList<String[]>();

                Iterator<String> keys = profile.keys();
                while (keys.hasNext()){
                    String[] value = new String[2];
                    // Every remaining profile value must be an object with "name" and "value"
                    // strings.
                    JSONObject m = profile.getJSONObject(keys.next());
                    value[0] = m.getString("name");
                    value[1] = m.getString("value");
                    otherFiled.add(value);
                }
                setOtherFiled(otherFiled);
            }

        } catch (JSONException e) {
            Log.d("Sociax", "User-->解析出错JSONException ");
        }
    }

    /**
     * Builds a session user from login data; no profile fields are filled.
     */
    public MCircleUserBean(int uid, String userName, String password,
                           String token, String secretToken, String uid_pwd, String user_id_pwd)
 {
        setUserName(userName);
        setPassword(password);
        setToken(token);
        setSecretToken(secretToken);
        setUid(uid);
        setUid_pwd(uid_pwd);
        setUser_id_pwd(user_id_pwd);

    }

    public MCircleUserBean(int uid, String userName, String password,
                           String token, String secretToken, String uid_pwd) {
        setUserName(userName);
        setPassword(password);
        setToken(token);
        setSecretToken(secretToken);
        setUid(uid);
        setUid_pwd(uid_pwd);
    }

    public MCircleUserBean(int uid, String userName, String password)
 {
        setUserName(userName);
        setPassword(password);
        setUid(uid);
    }

    public static void updateUser(MCircleUserBean user) {
    }

    public static MCircleUserBean query(long uid) {
        return new MCircleUserBean();
    }

    public static MCircleUserBean query(String userName) {
        return new MCircleUserBean();
    }

    public static MCircleUserBean getMy() {
        SessionManager.getInstance().getUid();
        return new MCircleUserBean();
    }

    /**
     * 0 is the default of mUid, so it stands for "no uid set".
     */
    public boolean isNullForUid() {
        return getUid() == 0;
    }

    public String toJSON() {
        return jsonString;
    }

    public boolean isNullForUserName() {
        return TextUtils.isEmpty(getUserName());
    }

    public boolean isNullForProvince() {
        return TextUtils.isEmpty(getProvince());
    }

    public boolean isNullForCity() {
        return TextUtils.isEmpty(getCity());
    }

    public boolean isNullForLocation() {
        return TextUtils.isEmpty(getLocation());
    }

    public boolean isNullForFace() {
        return TextUtils.isEmpty(getFace());
    }

    public boolean isNullForSex() {
        return TextUtils.isEmpty(getSex());
    }

    public boolean isNullForWeiboCount() {
        return getWeiboCount() == 0;
    }

    public boolean isNullForFollowersCount() {
        return getFollowersCount() == 0;
    }

    public boolean isNullForFollowedCount() {
        return getFollowedCount() == 0;
    }

    /**
     * True when there is no lastWeibo or when WeiboBean reports it as not valid.
     */
    public boolean isNullForLastWeibo() {
        return getLastWeibo() == null || !getLastWeibo().checkValid();
    }

    public boolean isNullForToken() {
        return TextUtils.isEmpty(getToken());
    }

    public boolean isNullForSecretToken() {
        return TextUtils.isEmpty(getSecretToken());
    }

    /**
     * True only when token, secret token and a nonzero uid are all present, which the token-taking
     * constructors provide.
     */
    public boolean hasVerifiedInAndroid() {
        return !isNullForToken() && !isNullForSecretToken() && !isNullForUid();
    }

    /**
     * getSex never returns null and gives "1" when unset, so isNullForSex is true only when sex
     * was set to an empty string.
     */
    public boolean checkValid() {
        return !isNullForUid() && !isNullForUserName() && !isNullForSex();
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUid_pwd() {
        return uid_pwd;
    }

    public void setUid_pwd(String uid_pwd) {
        this.uid_pwd = uid_pwd;
    }

    public boolean getIsInBlackList() {
        return isInBlackList;
    }

    public void setIsInBlackList(boolean isInBlackList) {
        this.isInBlackList = isInBlackList;
    }

    public String getSecretToken() {
        return mSecretToken;
    }

    public void setSecretToken(String secretToken) {
        mSecretToken = secretToken;
    }

    public long getUid() {
        return mUid;
    }

    /**
     * The int is widened to long, so negative ids keep their sign.
     */
    public void setUid(int uid) {
        mUid = uid;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getFace() {
        return mFace;
    }

    public void setFace(String face) {
        mFace = face;
    }

    public String getSex() {
        // Defaults to "1" only when sex was never set or was set to null; an explicit "" is
        // returned as it is.
        return mSex == null ? "1" : mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public int getWeiboCount() {
        return mWeiboCount;
    }

    public void setWeiboCount(int weiboCount) {
        mWeiboCount = weiboCount;
    }

    public int getFollowersCount() {
        return mFollowersCount;
    }

    public void setFollowersCount(int followersCount) {
        mFollowersCount = followersCount;
    }

    public int getFollowedCount() {
        return mFollowedCount;
    }

    public void setFollowedCount(int followedCount) {
        mFollowedCount = followedCount;
    }

    protected int mFollowedCount;// 关注=>>关注的 == getFollowersCount

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public WeiboBean getLastWeibo() {
        return lastWeibo;
    }

    public void setLastWeibo(WeiboBean lastWeibo) {
        this.lastWeibo = lastWeibo;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String qq) {
        QQ = qq;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    protected String intro;

    /**
     * Returns the same value as getFace.
     */
    public String getUserface() {
        return getFace();
    }

    public String getPostUface() {
        return postUface;
    }

    public void setPostUface(String postUface) {
        this.postUface = postUface;
    }

    public List<String[]> getOtherFiled() {
        return otherFiled;
    }

    public void setOtherFiled(List<String[]> otherFiled) {
        this.otherFiled = otherFiled;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    protected String department;


    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public int getIsMyContact() {
        return isMyContact;
    }

    public void setIsMyContact(int isMyContact) {
        this.isMyContact = isMyContact;
    }

    protected String verifyInfo;

    public int getIs_black() {
        return is_black;
    }

    public void setIs_black(int is_black) {
        this.is_black = is_black;
    }

    protected int is_black;

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    protected int is_friend;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans with the same uid are equal whatever their other fields hold, including two
        // beans whose uid is the unset 0.
        return o != null && o instanceof MCircleUserBean
                && ((MCircleUserBean) o).getUid() == getUid();
    }

    @Override
    public int hashCode() {
        // XORs the high 32 bits of the long uid into the low 32, so beans that are equal by uid
        // hash the same; uid 5 gives 5.
        return (int) (getUid() ^ (getUid() >>> 32));
    }

    public UserApproveBean getUsApprove() {
        return usApprove;
    }

    public void setUsApprove(UserApproveBean usApprove) {
        this.usApprove = usApprove;
    }

    public UserCreditBean getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(UserCreditBean userCredit) {
        this.userCredit = userCredit;
    }

    public UserLevelBean getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(UserLevelBean userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * @return the space_privacy
     */
    public int getSpace_privacy() {
        return space_privacy;
    }

    /**
     * @param space_privacy the space_privacy to set
     */
    public void setSpace_privacy(int space_privacy) {
        this.space_privacy = space_privacy;
    }

    /**
     * @return the comment_weibo
     */
    public String getComment_weibo() {
        return comment_weibo;
    }

    /**
     * @param comment_weibo the comment_weibo to set
     */
    public void setComment_weibo(String comment_weibo) {
        this.comment_weibo = comment_weibo;
    }
}

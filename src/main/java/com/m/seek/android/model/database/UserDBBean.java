/*
 * Holds a contact's cached profile for one logged-in user and stores it with ObjectBox through
 * DbHelper. Each row is identified by the pair myUid (owner) and uid (contact). The static query
 * methods look rows up by that pair, by name, or by friend flag. save and saveList first look for
 * a stored row with the same pair and copy its id, so the write updates that row instead of adding
 * another. The bean also travels between Android components as a Parcelable and sorts by the first
 * character of letter; the three selection flags at the end are not part of the Parcel.
 */
package com.m.seek.android.model.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.Property;
import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 缓存好友信息类
 */
@Entity
public class UserDBBean implements Parcelable, Serializable, Comparable<UserDBBean> {

    /**
     * Package-private so the cursor can read it and write the assigned id back. A value of 0 means
     * the row has not been stored yet.
     */
    long id;

    private String uid;
    private String uname;
    private String remark;
    private String avatar;
    private int is_friend;
    private int follw_status;
    private String shortPY;
    private String fullPY;
    private String sex;
    private String intro;
    private String location;

    private long lastModifyTime;

    /**
     * 所属登录用户的uid
     */
    private String myUid;

    /**
     * 用户的关注id
     */
    private int follow_id;

    private int space_privacy;
    /**
     * 排序用首字母
     */
    private String letter;

    private String key_id;

    /**
     * When this is null, save and saveList keep the value already stored for the same owner and
     * uid.
     */
    private String userjson;

    public UserDBBean() {}



    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other shifts every later field.
     */
    protected UserDBBean(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        uname = in.readString();
        remark = in.readString();
        avatar = in.readString();
        is_friend = in.readInt();
        follw_status = in.readInt();
        shortPY = in.readString();
        fullPY = in.readString();
        sex = in.readString();
        intro = in.readString();
        location = in.readString();
        lastModifyTime = in.readLong();
        myUid = in.readString();
        follow_id = in.readInt();
        space_privacy = in.readInt();
        letter = in.readString();
        key_id = in.readString();
        userjson = in.readString();
    }

    public static final Creator<UserDBBean> CREATOR = new Creator<UserDBBean>() {
        @Override
        public UserDBBean createFromParcel(Parcel in) {
            return new UserDBBean(in);
        }

        @Override
        public UserDBBean[] newArray(int size) {
            return new UserDBBean[size];
        }
    };

    /**
     * Runs one lookup per uid, in list order. A uid with no stored row adds null, so the result
     * has as many entries as uids. If either argument is null, the result is an empty list.
     */
    public static List<UserDBBean> query(String myid, List<String> uids) {
        List<UserDBBean> users = new ArrayList<UserDBBean>();
        if (uids==null||myid==null) {
            return users;
        }
        for (int i = 0; i < uids.size(); i++) {
            UserDBBean userDB = DbHelper.getInstance().queryFirst(UserDBBean.class, UserDBBean_.myUid, myid, UserDBBean_.uid, uids.get(i));
            users.add(userDB);
        }
        return users;
    }

    /**
     * Looks up the stored row for owner myid and contact uid.
     */
    public static UserDBBean query(String myid, String uid) {
        return DbHelper.getInstance().queryFirst(UserDBBean.class, UserDBBean_.myUid, myid, UserDBBean_.uid, uid);
    }

    /**
     * Looks up the row whose owner and contact uid are both the uid of the current session.
     */
    public static UserDBBean queryMySelf() {
        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        return DbHelper.getInstance().queryFirst(UserDBBean.class, UserDBBean_.myUid, myUid, UserDBBean_.uid, myUid);
    }

    /**
     * Returns all rows owned by the session user whose is_friend equals 1.
     */
    public static List<UserDBBean> query() {
        return DbHelper.getInstance().query(UserDBBean.class, UserDBBean_.myUid, SessionManager.getInstance().getUid() + "", UserDBBean_.is_friend, 1);
    }

    /**
     * Matches rows owned by the session user where the property chosen by the caller contains
     * name, for example UserDBBean_.uname.
     */
    public static List queryLikeName(Property property, String name) {
        long myUid = SessionManager.getInstance().getUid();
        return DbHelper.getInstance().getBox(UserDBBean.class).query().equal(UserDBBean_.myUid, String.valueOf(myUid))
                .contains(property, name).build().find();
    }

    /**
     * Same as queryLikeName, but also requires is_friend to equal 1.
     */
    public static List queryFriendLikeName(Property property, String name) {
        long myUid = SessionManager.getInstance().getUid();
        return DbHelper.getInstance().getBox(UserDBBean.class).query()
                .equal(UserDBBean_.myUid, String.valueOf(myUid)).and().equal(UserDBBean_.is_friend, 1L).and().contains(property, name)
                .build().find();
    }


    /**
     * The second argument is matched against uname.
     */
    public static UserDBBean queryToName(String myid, String uname) {
        // Returns the first row owned by myid whose uname matches.
        return DbHelper.getInstance().queryFirst(UserDBBean.class, UserDBBean_.myUid, myid, UserDBBean_.uname, uname);
    }

    /**
     * Looks up the stored row with this object's myUid and uid, or null when there is none.
     */
    public UserDBBean isExit() {
        UserDBBean userDB = DbHelper.getInstance().queryFirst(UserDBBean.class, UserDBBean_.myUid, myUid, UserDBBean_.uid, uid);
        return userDB == null ? null : userDB;
    }


    /**
     * Returns 0 without writing when myUid is null or empty. If a row for the same owner and uid
     * exists, its id is copied so the put overwrites that row, and its userjson is kept when this
     * object has none. For example, saving a new object with only uid and myUid set leaves the
     * stored userjson in place.
     */
    public long save() {
        if (TextUtils.isEmpty(myUid)){
            return 0;
        }
        UserDBBean userDBBean = isExit();
        if (userDBBean != null) {
            id = userDBBean.id;
            if(userjson==null){
                userjson = userDBBean.userjson;
            }
        }
        return DbHelper.getInstance().put(this);
    }

    /**
     * Batch form of save. Each item is given the session uid as its owner, takes the id of any
     * stored row with the same uid, and keeps the stored userjson when its own is null. The whole
     * list is then written in one putList call.
     */
    public static void saveList(List<UserDBBean> list) {
        if(list==null)
            return;
        long myUid =  SessionManager.getInstance().getUid();
        for (int i = 0; i < list.size(); i++) {
            UserDBBean userDB = list.get(i);
            UserDBBean stored = UserDBBean.query(String.valueOf(myUid), userDB.getUid());
            if (userDB != null) {
                userDB.setMyUid(String.valueOf(myUid));
                if (stored != null) {
                    userDB.setId(stored.getId());
                    if(userDB.getUserjson()==null){
                        userDB.setUserjson(stored.userjson);
                    }
                }
            }
        }
        DbHelper.getInstance().putList(UserDBBean.class, list);
    }


    /**
     * Orders by the first character of letter only, comparing char codes. For example, "B" sorts
     * before "C", while "Ba" and "Bz" compare equal. If either letter is null or empty, the result
     * is 0.
     */
    @Override
    public int compareTo(@NonNull UserDBBean userDB) {
        if (getLetter() != null && userDB.getLetter() != null && !"".equals(getLetter()) && !"".equals(userDB.getLetter())) {

            char[] chars = getLetter().toCharArray();
            char[] chars1 = userDB.getLetter().toCharArray();
            int min = chars.length > chars1.length ? chars1.length : chars.length;
            // 只比较第一个字符
            if (0 < min) {
                if (chars[0] < chars1[0])
                    return -1;
                else if (chars[0] > chars1[0])
                    return 1;
            }
            return 0;
        }
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getFollw_status() {
        return follw_status;
    }

    public void setFollw_status(int follw_status) {
        this.follw_status = follw_status;
    }

    public String getShortPY() {
        return shortPY;
    }

    public void setShortPY(String shortPY) {
        this.shortPY = shortPY;
    }

    public String getFullPY() {
        return fullPY;
    }

    public void setFullPY(String fullPY) {
        this.fullPY = fullPY;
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

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public void setFollow_id(int follow_id) {
        this.follow_id = follow_id;
    }

    public int getSpace_privacy() {
        return space_privacy;
    }

    public void setSpace_privacy(int space_privacy) {
        this.space_privacy = space_privacy;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getUserjson() {
        return userjson;
    }

    public void setUserjson(String userjson) {
        this.userjson = userjson;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(remark);
        dest.writeString(avatar);
        dest.writeInt(is_friend);
        dest.writeInt(follw_status);
        dest.writeString(shortPY);
        dest.writeString(fullPY);
        dest.writeString(sex);
        dest.writeString(intro);
        dest.writeString(location);
        dest.writeLong(lastModifyTime);
        dest.writeString(myUid);
        dest.writeInt(follow_id);
        dest.writeInt(space_privacy);
        dest.writeString(letter);
        dest.writeString(key_id);
        dest.writeString(userjson);
    }

    /**
     * Two beans are equal when the other's uid is non-null and equals this uid. Every other field,
     * including myUid, is ignored.
     */
    @Override
    public boolean equals(Object o) {
        return o!=null && o instanceof UserDBBean && ((UserDBBean)o).getUid()!=null ?
                ((UserDBBean)o).getUid().equals(getUid()) : false;
    }

    /**
     * Based on uid alone, in line with equals.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    /************************状态区***********************/
    private boolean ischoose = false;//是否选中
    /**
     * These flags are not written to the Parcel, and UserDBBeanCursor.put does not write them
     * either.
     */
    private boolean isGroup = false;//是否是群
    private boolean isbelongtogroup = false;//是否属于群

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public boolean isIsbelongtogroup() {
        return isbelongtogroup;
    }

    public void setIsbelongtogroup(boolean isbelongtogroup) {
        this.isbelongtogroup = isbelongtogroup;
    }
}

/*
 * Stores friend-request rows for the signed-in account in an ObjectBox box, and scopes every
 * lookup by myUid so that accounts sharing a device see only their own rows. query finds a row by
 * key_id and the current session uid. save and saveList call it first to reuse the stored row's
 * id, then stamp myUid with the current uid before writing, so an existing row is updated in place
 * rather than duplicated. updateAction changes one stored row, and loadAll reads the current
 * account's rows ordered by id.
 */
package com.m.seek.android.model.user;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新朋友列表实体类
 */
@Entity
public class NewFriendBean implements Serializable {
    //跟数据库绑定
    private long id;
    /**
     * Captured from the session when the object is built; save and saveList overwrite it with the
     * session uid at write time, so a bean built under one login and saved under another is filed
     * under the later one.
     */
    private String myUid = String.valueOf(SessionManager.getInstance().getUid());//区分我的数据

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    
    private String key_id;
    
    private String remark;
    
    private String up_time;
    
    private String action;
    
    private String uid;
    
    private String uname;
    
    private String avatar;
    
    private String letter;
    
    private String intro;

    /**
     * Returns null when no row with this key_id exists for the current account.
     */
    public static NewFriendBean query(String objectID) {
        return DbHelper.getInstance().queryFirst(NewFriendBean.class, NewFriendBean_.key_id,objectID,
                NewFriendBean_.myUid, String.valueOf(SessionManager.getInstance().getUid()));
    }

    /**
     * Does nothing when the row is absent; a present row gets the new action and goes through
     * save, which keeps its id.
     */
    public static void updateAction(String keyID,String action){
        NewFriendBean bean = NewFriendBean.query(keyID);
        if (bean != null){
            bean.setAction(action);
            bean.save();
        }
    }

    /**
     * A null or empty list writes nothing; otherwise each bean is matched to a stored row one
     * query at a time, and the whole list is then written in a single putList call.
     */
    public static void saveList(List<NewFriendBean> list){
        if (list != null && list.size() > 0){
            for (NewFriendBean bean : list){
                NewFriendBean myBean = NewFriendBean.query(bean.getKey_id());
                if (myBean != null){
                    bean.setId(myBean.id);
                }
                bean.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
            }
            DbHelper.getInstance().putList(NewFriendBean.class,list);
        }
    }

    /**
     * Reusing the found row's id makes put overwrite that row; with no match, the id keeps
     * whatever setKey_id or setId gave it.
     */
    public void save(){
        NewFriendBean myBean = NewFriendBean.query(this.key_id);
        if (myBean != null){
            this.setId(myBean.id);
        }
        this.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
        DbHelper.getInstance().put(this);
    }


    public static List<NewFriendBean> loadAll() {
        return DbHelper.getInstance().queryDesc(NewFriendBean.class,
                 NewFriendBean_.myUid,String.valueOf(SessionManager.getInstance().getUid()), NewFriendBean_.id);
    }

    public String getKey_id() {
        return key_id;
    }

    /**
     * The id is parsed from key_id, so key_id "42" gives id 42; a null or non-numeric key_id makes
     * Long.parseLong throw NumberFormatException.
     */
    public void setKey_id(String key_id) {
        this.key_id = key_id;
        this.setId(Long.parseLong(key_id));
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}

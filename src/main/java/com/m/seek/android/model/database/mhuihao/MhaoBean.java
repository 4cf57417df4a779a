/*
 * Stores per-user session account records in ObjectBox, looked up by account_id and scoped by uid.
 * setAccount_id stamps uid with the current session uid, and every query and delete filters on
 * that same session uid. saveOrUpdate and saveAll find an existing row with the same account_id
 * and reuse its id, so the put overwrites it. updateHavedRead changes the unread flag on a stored
 * row.
 */
package com.m.seek.android.model.database.mhuihao;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.Property;
import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Entity
public class MhaoBean implements Serializable {

    private boolean unread=false;

    long id;
    private String account_id;//会话账户
    private String niName;//会话昵称
    private String description;//描述
    private String upTime;
    private String account_id_pwd;//mhuihao验证密码
    private String avatar;//mhuihao头像
    private String qr_code;//mhuihao二维码
    /**
     * Both flags default to false, and the cursor writes them as 1 or 0.
     */
    private boolean disable = false;//  是否已禁用

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccount_id() {
        return account_id;
    }

    /**
     * Stamping uid here makes a bean built through this setter belong to whoever is logged in at
     * that moment. If uid is never set this way or through setUid, it stays 0 and the
     * session-filtered queries do not find the row.
     */
    public void setAccount_id(String account_id) {
        this.account_id = account_id;
        // 记录归属当前登录用户
        this.uid = SessionManager.getInstance().getUid();
    }

    public String getNiName() {
        return niName;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getAccount_id_pwd() {
        return account_id_pwd;
    }

    public void setAccount_id_pwd(String account_id_pwd) {
        this.account_id_pwd = account_id_pwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * Owning user's uid. Every query compares it with the session uid.
     */
    private long uid;
    public long getUid() {
        return uid;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }


    /**
     * Returns the current uid's rows, newest first by upTime. upTime is a String, so ordering
     * compares text: for example "9" sorts above "10".
     */
    public static List queryAll( Class cls) {
        return DbHelper.getInstance().getBox(cls)
                .query()
                .orderDesc(MhaoBean_.upTime)
                .equal(MhaoBean_.uid,SessionManager.getInstance().getUid())
                .build()
                .find();

    }

    /**
     * Returns the first row in that same order, or null when the user has none.
     */
    public static MhaoBean queryLastData(Class cls) {
        return (MhaoBean) DbHelper.getInstance().getBox(cls)
                .query()
                .orderDesc(MhaoBean_.upTime)
                .equal(MhaoBean_.uid,SessionManager.getInstance().getUid())
                .build()
                .findFirst();

    }



    /**
     * key is compared with a String value, so it must be a string property such as account_id.
     * Returns null when nothing matches under the current uid.
     */
    public static MhaoBean queryOne( Class cls, Property key,String id) {
        return (MhaoBean) DbHelper.getInstance().getBox(cls)
                .query()
                .equal(key,id)
                .and()
                .equal(MhaoBean_.uid,SessionManager.getInstance().getUid())
                .build()
                .findFirst();

    }



    /**
     * 删除表中的某个元素
     */
    public static void removeUserItem(Class cls, Property key, String value) {
        // A null value removes nothing. Otherwise every row of the current uid whose key equals
        // value is deleted.
        if (value != null) {
            DbHelper.getInstance().getBox(cls).query()
                   .equal(MhaoBean_.uid,SessionManager.getInstance().getUid())
                    .equal(key, value)
                    .build()
                    .remove();
        }
    }

    /**
     * The lookup uses account_id under the current uid. If nothing is found, id stays as it was,
     * and an id of 0 makes the put add a new row.
     */
    public void saveOrUpdate() {
        MhaoBean e = isExit(this.account_id);
        if (e != null) this.id = e.id;
        DbHelper.getInstance().put(this);
    }

    /**
     * An empty map returns before any lookup. All beans are written in one putList call.
     */
    public static void saveAll(Map<String, MhaoBean> map) {
        List<MhaoBean> listMap = new ArrayList<>(map.values());
        if (listMap == null || listMap.size() == 0) return;
        List<MhaoBean> beans = new ArrayList<>();
        for (int i = 0; i < listMap.size(); i++) {
            MhaoBean bean = listMap.get(i);
            MhaoBean e = isExit(bean.account_id);
            if (e != null) bean.id = e.id;
            beans.add(bean);
        }
        DbHelper.getInstance().putList(MhaoBean.class, beans);
    }

    /**
     * Returns the stored row with this account_id under the current uid, or null.
     */
    public static MhaoBean isExit(String  id) {
        MhaoBean mhaoBean = queryOne(MhaoBean.class, MhaoBean_.account_id,id);
        if (mhaoBean != null) {
            return mhaoBean;
        } else {
            return null;
        }
    }

    /**
     * setUnread unboxes unread, so a null unread throws NullPointerException. Nothing is written when no row
     * has this account_id.
     */
    public static void updateHavedRead(Boolean unread,String id){
        MhaoBean mhaoBean = queryOne(MhaoBean.class, MhaoBean_.account_id,id);
        if (mhaoBean != null) {
            mhaoBean.setUnread(unread);
            DbHelper.getInstance().put(mhaoBean);
        }
    }
}

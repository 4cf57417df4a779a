/*
 * Entity recording, for a user id, a chat room id and a read flag, with static helpers to query
 * and delete rows. The instance save method updates an existing row instead of adding a duplicate.
 * save looks up a stored row with the same myUid and roomId through isExit and reuses its id
 * before putting, so one row is kept per user and room.
 */
package com.m.seek.android.model.database;

import android.text.TextUtils;

import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Entity;

import java.util.ArrayList;
import java.util.List;

@Entity
public class LostChatBean {
    private long id;
    private String roomId;
    private boolean isRead;
    private String myUid;

    /**
     * 根据当前登录用户id，获取断网时的房间列表
     */
    public static List<LostChatBean> query(String myUid) {
        // A null user gets a new empty list without calling DbHelper.
        if (myUid == null) {
            return new ArrayList<>();
        }
        return DbHelper.getInstance().query(LostChatBean.class, LostChatBean_.myUid, myUid);
    }

    public static void delete(LostChatBean lostChatBean) {
        DbHelper.getInstance().remove(lostChatBean);
    }

    public static LostChatBean query(String myUid, String roomId) {
        return DbHelper.getInstance().queryFirst(LostChatBean.class, LostChatBean_.myUid, myUid,LostChatBean_.roomId,roomId);
    }

    /**
     * Returns the stored row matching this object's myUid and roomId, or null when there is none.
     */
    public LostChatBean isExit() {
        LostChatBean mRoomBean = DbHelper.getInstance().queryFirst(LostChatBean.class, LostChatBean_.myUid, this.myUid,LostChatBean_.roomId,this.roomId);
        if (mRoomBean == null) {
            return null;
        }
        return mRoomBean;
    }

    public void save() {
        // save stores nothing for a null or empty myUid, which keeps out rows that the myUid-based
        // queries above could not select.
        if (TextUtils.isEmpty(this.myUid)) {
            return;
        }
        LostChatBean messageBean = this.isExit();
        if (messageBean != null) {
            // Taking the existing id makes the put overwrite that row; with id 0 a new row is
            // added, so saving room r for user u twice would otherwise leave two rows.
            this.id = messageBean.id;
        }
        DbHelper.getInstance().put(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }



    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }
}

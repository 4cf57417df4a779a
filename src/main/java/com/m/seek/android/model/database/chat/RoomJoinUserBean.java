/*
 * Records which user belongs to which group chat room as one ObjectBox row per (roomId, uid) pair,
 * tagged with the logged-in user's id. All reads and writes go through the DbHelper singleton.
 * save looks up an existing row for the same pair first and reuses its id, so repeated saves
 * overwrite that row. The static helpers delete rows by pair or by room, and list the distinct
 * member uids of a room.
 */
package com.m.seek.android.model.database.chat;

import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity
public class RoomJoinUserBean implements Serializable {

    /**
     * Stays 0 until the first put, when the cursor writes the assigned id back into this field.
     */
    @Id
    private long id;
    private String roomId;
    private String uid;
    private String myUid;//当前自己的登录id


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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }


    /**
     * Matches only on roomId and uid, so a row stored under a different myUid still counts as
     * existing. Returns the first such row or null.
     */
    public RoomJoinUserBean isExit() {
        RoomJoinUserBean bean = DbHelper.getInstance().queryFirst(RoomJoinUserBean.class, RoomJoinUserBean_.roomId, roomId, RoomJoinUserBean_.uid, uid);
        if (bean == null) return null;
        return bean;
    }


    /**
     * Copying the found row's id makes put overwrite that row instead of adding another. For
     * example, if room "r1"/user "u2" is stored with id 7, a new bean with id 0 takes id 7 and
     * replaces it.
     */
    public void save() {
        RoomJoinUserBean bean = isExit();
        if (bean != null) {
            this.id = bean.id;
        }
        DbHelper.getInstance().put(this);
    }


    /**
     * Each element does its own lookup and put, and a null list throws NullPointerException in the
     * loop.
     */
    public static void saveAll(List<RoomJoinUserBean> list) {
        for (RoomJoinUserBean roomJoinUserBean : list) {
            roomJoinUserBean.save();
        }
    }

    //删除某个用户
    public static void deleteItem(String roomId, String uid) {
        // Removes every row for the pair, not just the first, and skips the remove call when
        // nothing matches.
        List<RoomJoinUserBean> list = DbHelper.getInstance().query(RoomJoinUserBean.class, RoomJoinUserBean_.roomId, roomId, RoomJoinUserBean_.uid, uid);
        if (list != null && list.size() > 0) {
            DbHelper.getInstance().remove(RoomJoinUserBean.class, list);
        }
    }

    //删除群聊记录
    public static void deleteRoom(String roomId) {
        List<RoomJoinUserBean> list = DbHelper.getInstance().query(RoomJoinUserBean.class, RoomJoinUserBean_.roomId, roomId);
        if (list != null && list.size() > 0) {
            DbHelper.getInstance().remove(RoomJoinUserBean.class, list);
        }
    }


    //查询群聊中的用户
    public static List<String> query(String roomId) {
        List<String> list = new ArrayList<>();
        List<RoomJoinUserBean> rows = DbHelper.getInstance().query(RoomJoinUserBean.class, RoomJoinUserBean_.roomId, roomId);
        for (RoomJoinUserBean item : rows) {
            // The contains check drops duplicate uids while keeping first-seen order: rows u1, u2,
            // u1 yield [u1, u2].
            if (!list.contains(item.uid)) {
                list.add(item.uid);
            }
        }
        return list;
    }


}

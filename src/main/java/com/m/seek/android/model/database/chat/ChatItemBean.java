/*
 * Stores one chat list entry for each pair of signed-in user and room, with a one-to-one link to a
 * RoomInfoBean. The static helpers and save go through DbHelper. save first looks for a stored row
 * with the same myUid and roomId and reuses its id, so saving the same conversation again updates
 * that row. ChatItemBeanCursor writes these fields, together with the target id of
 * roomInfoBeanToOne.
 */
package com.m.seek.android.model.database.chat;

import android.text.TextUtils;

import com.m.seek.android.utils.DbHelper;

import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Entity
public class ChatItemBean implements Serializable {

    //主键
    @Id
    private long id;
    private String roomId;//房间id
    private String content;//内容
    private long createTime;//创建时间
    private int room_type;//房间类型
    private String uid;//对方id
    private String myUid;//用户id


    private int unReadNum;//未读信息数量

    /**
     * Set by ChatItemBeanCursor after each put, so the relation can reach the store; transient
     * keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;


    public ToOne<RoomInfoBean> getRoomInfoBeanToOne() {
        return roomInfoBeanToOne;
    }

    /**
     * Built with ChatItemBean_.roomInfoBeanToOne, which ties this link to the stored
     * roomInfoBeanToOneId property.
     */
    public ToOne<RoomInfoBean> roomInfoBeanToOne = new ToOne<>(this, ChatItemBean_.roomInfoBeanToOne);

    /**
     * 功能描述  查询所有本地会话列表
     */
    public static List<ChatItemBean> query(String myUid) {
        List<ChatItemBean> list = new ArrayList<>();
        // A null myUid returns an empty list without touching the database.
        if (myUid == null) {
            return list;
        }
        // Passes myUid as the match value and createTime as the ordering property to
        // DbHelper.queryDesc.
        list = DbHelper.getInstance().queryDesc(ChatItemBean.class, ChatItemBean_.myUid, myUid, ChatItemBean_.createTime);
        return list;
    }

    /**
     * 功能描述 delete  删除本条消息
     */
    public static void delete(ChatItemBean bean) {
        DbHelper.getInstance().remove(bean);
    }

    /**
     * 功能描述  条件查询 多个条件
     */
    public static List queryLikeName(Class cla, Property property, String name, Property property2, String index) {
        // Builds an ObjectBox query on the given class: property must equal name and property2
        // must contain index as a substring. The raw List holds entities of that class.
        return DbHelper.getInstance().getBox(cla).query().equal(property, name)
                .contains(property2, index)
                .build()
                .find();
    }

    /**
     * 功能描述 query  条件查询
     */
    public static ChatItemBean query(String myUid, String contatcId) {
        // Matches on both myUid and roomId; the contatcId argument is compared with roomId.
        return DbHelper.getInstance().queryFirst(ChatItemBean.class, ChatItemBean_.myUid, myUid, ChatItemBean_.roomId, contatcId);
    }

    /**
     * 功能描述  判断会话列表是否存在
     */
    public ChatItemBean isExit() {
        ChatItemBean item = DbHelper.getInstance().queryFirst(ChatItemBean.class, ChatItemBean_.myUid, myUid, ChatItemBean_.roomId, roomId);
        return item == null ? null : item;
    }

    /**
     * 功能描述  保存数据库
     */
    public void save() {
        // When myUid is null or empty, nothing is stored, so callers must set myUid before calling
        // save.
        if (!TextUtils.isEmpty(myUid)) {
            ChatItemBean items = isExit();
            if (items != null) {
                // With the existing id copied in, the put replaces that row. With id left at 0,
                // ObjectBox inserts a new row instead.
                id = items.id;
            }
            DbHelper.getInstance().put(this);
        }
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getRoom_type() {
        return room_type;
    }

    public void setRoom_type(int room_type) {
        this.room_type = room_type;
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

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setRoomInfoBeanToOne(ToOne<RoomInfoBean> roomInfoBeanToOne) {
        this.roomInfoBeanToOne = roomInfoBeanToOne;
    }
}

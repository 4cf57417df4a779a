/*
 * Stores one chat room per account in ObjectBox; the fields mirror room settings such as title,
 * members, notice and mute flags. Three nested converters turn the member list, the assistant list
 * and the notice into JSON text columns. Static helpers look up rows for the logged-in user, by
 * room id list_id, by from_uid or by a text search, and they also remove rows. save avoids a
 * second row for the same myUid and list_id by reusing the stored row's id before the put, so
 * callers must set myUid and list_id first.
 */
package com.m.seek.android.model.database.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.GroupAssistantBean;
import com.m.seek.android.model.chat.GroupBoardBean;
import com.m.seek.android.model.chat.GroupMemberBean;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.Property;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;
import java.util.List;

@Entity
public class RoomInfoBean implements Serializable {

    /**
     * ObjectBox key; 0 means the bean is not yet stored, and the cursor put writes the assigned id
     * back here.
     */
    @Id
    private long id;
    /**
     * 房间类型
     */
    private String room_type;

    private int show_levelup_btn;
    /**
     * 群名称
     */
    private String title;
    /**
     * 当前成员数量
     */
    private String member_num;
    /**
     * 群类型
     */
    private int group_type;
    /**
     * 房间id
     */
    private String list_id;
    /**
     * 群logo
     */
    private String logo;

    /**
     * 群logo
     */
    private String logo_url;

    private String limit_add_member;

    /**
     * 房间id密码
     */
    private String list_id_pwd;

    /**
     * 群人员
     */
    @Convert(converter = ConvertGroupMember.class, dbType = String.class)
    private List<GroupMemberBean> memebrs;
    /**
     * 群公告
     */
    @Convert(converter = ConvertGroupBroad.class, dbType = String.class)
    private GroupBoardBean group_board;

    private int group_level;

    private int is_mute;

    private int is_top;

    /**
     * 助理
     */
    @Convert(converter = ConvertAssistant.class, dbType = String.class)
    private List<GroupAssistantBean> assistant;

    /**
     * 群助手显示
     */
    private int show_assistant;

    /**
     * 入群审批
     */
    private int need_audit;

    private int need_id_verify;
    /**
     * 保存到通讯录
     */
    private int save_in_contacts;

    /**
     * 禁止发公告
     */
    private int banned_group_notice;

    /**
     * 禁言
     */
    private int banned_words;

    /**
     * 我的uid，用于查询
     */
    private String myUid;

    /**
     * Uid that queryPrivite matches on; save does not use it when it looks for an existing row.
     */
    private String from_uid;

    private String mtime;

    /**
     * Looks up the room for the logged-in account. The session uid is turned into text with
     * String.valueOf so that it can be compared with the String column myUid, and list_id must
     * also match. The result is whatever DbHelper.queryFirst returns for these two property and
     * value pairs.
     */
    public static RoomInfoBean query(String list_id) {
        String uid = String.valueOf(SessionManager.getInstance().getUid());
        return DbHelper.getInstance().queryFirst(RoomInfoBean.class, RoomInfoBean_.myUid, uid, RoomInfoBean_.list_id, list_id);
    }

    /**
     * Same lookup, keyed on from_uid instead of list_id.
     */
    public static RoomInfoBean queryPrivite(String from_uid) {
        String uid = String.valueOf(SessionManager.getInstance().getUid());
        return DbHelper.getInstance().queryFirst(RoomInfoBean.class, RoomInfoBean_.myUid, uid, RoomInfoBean_.from_uid, from_uid);
    }

    /**
     * Removes the given bean's row through DbHelper; the bean needs its stored id for ObjectBox to
     * locate the row.
     */
    public static void delete(RoomInfoBean bean) {
        DbHelper.getInstance().remove(bean);
    }

    /**
     * Generic search over any entity class: it returns every row whose property contains
     * searchContentInput and whose property1 equals myUid. Because the types are raw, the caller
     * must pass properties that belong to clazz and must cast the returned list.
     */
    public static List queryLikeName(Class clazz, Property property, String searchContentInput, Property property1, String myUid) {
        return DbHelper.getInstance().getBox(clazz).query().contains(property, searchContentInput).equal(property1, myUid).build().find();
    }

    /**
     * Looks up a stored row using this bean's own myUid and list_id, not the session uid; the
     * ternary returns whatever the lookup gave, null included.
     */
    public RoomInfoBean isExit() {
        RoomInfoBean bean = DbHelper.getInstance().queryFirst(RoomInfoBean.class, RoomInfoBean_.myUid, myUid, RoomInfoBean_.list_id, list_id);
        return bean == null ? null : bean;
    }

    /**
     * Returns 0 without writing when myUid is null or empty. Otherwise, if isExit finds a row, its
     * id is copied so that the put overwrites that row: a stored row with id 7 makes this bean's
     * id 7, and the put then updates row 7. If no row is stored, the current id is kept, and an id
     * of 0 makes ObjectBox insert a new row. The method returns whatever DbHelper.put returns.
     */
    public long save() {
        if (TextUtils.isEmpty(myUid)) return 0;
        RoomInfoBean stored = isExit();
        if (stored != null) {
            id = stored.id;
        }
        return DbHelper.getInstance().put(this);
    }

    /**
     * No-argument constructor, which ObjectBox uses to create instances when it reads rows.
     */
    public RoomInfoBean() {
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GroupBoardBean getGroup_board() {
        return group_board;
    }

    public void setGroup_board(GroupBoardBean group_board) {
        this.group_board = group_board;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getLimit_add_member() {
        return limit_add_member;
    }

    public void setLimit_add_member(String limit_add_member) {
        this.limit_add_member = limit_add_member;
    }

    public int getShow_levelup_btn() {
        return show_levelup_btn;
    }

    public void setShow_levelup_btn(int show_levelup_btn) {
        this.show_levelup_btn = show_levelup_btn;
    }

    public String getList_id_pwd() {
        return list_id_pwd;
    }

    public void setList_id_pwd(String list_id_pwd) {
        this.list_id_pwd = list_id_pwd;
    }

    public List<GroupAssistantBean> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<GroupAssistantBean> assistant) {
        this.assistant = assistant;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public List<GroupMemberBean> getMemebrs() {
        return memebrs;
    }

    public void setMemebrs(List<GroupMemberBean> memebrs) {
        this.memebrs = memebrs;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public int getBanned_group_notice() {
        return banned_group_notice;
    }

    public void setBanned_group_notice(int banned_group_notice) {
        this.banned_group_notice = banned_group_notice;
    }

    public int getBanned_words() {
        return banned_words;
    }

    public void setBanned_words(int banned_words) {
        this.banned_words = banned_words;
    }

    public int getIs_mute() {
        return is_mute;
    }

    public void setIs_mute(int is_mute) {
        this.is_mute = is_mute;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getSave_in_contacts() {
        return save_in_contacts;
    }

    public void setSave_in_contacts(int save_in_contacts) {
        this.save_in_contacts = save_in_contacts;
    }

    public int getNeed_audit() {
        return need_audit;
    }

    public void setNeed_audit(int need_audit) {
        this.need_audit = need_audit;
    }

    public int getShow_assistant() {
        return show_assistant;
    }

    public void setShow_assistant(int show_assistant) {
        this.show_assistant = show_assistant;
    }

    public int getNeed_id_verify() {
        return need_id_verify;
    }

    public void setNeed_id_verify(int need_id_verify) {
        this.need_id_verify = need_id_verify;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    /**
     * Stores the member list as a JSON array string. A null list becomes an empty string, and an
     * empty or null column reads back as null. An empty list is stored as [] and reads back as an
     * empty list.
     */
    public static class ConvertGroupMember implements PropertyConverter<List<GroupMemberBean>, String> {

        @Override
        public List<GroupMemberBean> convertToEntityProperty(String databaseValue) {
            return TextUtils.isEmpty(databaseValue)? null :JSON.parseArray(databaseValue, GroupMemberBean.class);
        }

        @Override
        public String convertToDatabaseValue(List<GroupMemberBean> entityProperty) {
            return entityProperty == null ? "" : JSON.toJSONString(entityProperty);
        }
    }


    /**
     * Same JSON mapping for the assistant list, with the same rules for null and the empty string.
     */
    public static class ConvertAssistant implements PropertyConverter<List<GroupAssistantBean>, String> {

        @Override
        public List<GroupAssistantBean> convertToEntityProperty(String databaseValue) {
            return TextUtils.isEmpty(databaseValue)? null :JSON.parseArray(databaseValue, GroupAssistantBean.class);
        }

        @Override
        public String convertToDatabaseValue(List<GroupAssistantBean> entityProperty) {
            return entityProperty == null ? "" : JSON.toJSONString(entityProperty);
        }

    }

    /**
     * Stores the notice as a single JSON object, read back with parseObject instead of parseArray;
     * null and empty text map to each other as in the list converters.
     */
    public static class ConvertGroupBroad implements PropertyConverter<GroupBoardBean, String> {

        @Override
        public GroupBoardBean convertToEntityProperty(String databaseValue) {
            return TextUtils.isEmpty(databaseValue)? null :JSON.parseObject(databaseValue,GroupBoardBean.class);
        }

        @Override
        public String convertToDatabaseValue(GroupBoardBean entityProperty) {
            return entityProperty == null ? "" : JSON.toJSONString(entityProperty);
        }

    }

}

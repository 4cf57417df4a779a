/*
 * Describes how ObjectBox stores RoomInfoBean entities, so the store can map each field to a
 * column and create cursors for this entity. Each Property carries two numbers: the first is its
 * position in __ALL_PROPERTIES and the second is the property id in the store model. The
 * property's type, field name and column name follow. Three properties store a custom object or a
 * List as a String through converter classes nested in RoomInfoBean. The EntityInfo getters return
 * only these static constants, so every caller shares the same descriptor objects.
 */
package com.m.seek.android.model.database.chat;

import com.m.seek.android.model.chat.GroupBoardBean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class RoomInfoBean_ implements EntityInfo<RoomInfoBean> {

    /**
     * The true flag marks this long as the entity id, which ObjectBox uses as the row key.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    public final static Property list_id = new Property(1, 2, String.class, "list_id");
    public final static Property from_uid = new Property(2, 13, String.class, "from_uid");
    /**
     * Position and model id are independent: group_type sits at position 3 in __ALL_PROPERTIES but
     * has property id 33, so neither number can be derived from the other.
     */
    public final static Property group_type = new Property(3, 33, int.class, "group_type");
    public final static Property room_type = new Property(4, 11, String.class, "room_type");
    public final static Property title = new Property(5, 3, String.class, "title");
    public final static Property member_num = new Property(6, 10, String.class, "member_num");
    public final static Property logo = new Property(7, 22, String.class, "logo");
    public final static Property logo_url = new Property(8, 23, String.class, "logo_url");
    public final static Property limit_add_member = new Property(9, 24, String.class, "limit_add_member");
    public final static Property show_levelup_btn = new Property(10, 25, int.class, "show_levelup_btn");
    public final static Property need_audit = new Property(11, 12, int.class, "need_audit");
    public final static Property need_id_verify = new Property(12, 18, int.class, "need_id_verify");
    /**
     * The entity field is a GroupBoardBean, but the column holds a String produced and read back
     * by RoomInfoBean.ConvertGroupBroad.
     */
    public final static Property group_board = new Property(13, 7, String.class, "group_board", false, "group_board", RoomInfoBean.ConvertGroupBroad.class, GroupBoardBean.class);
    public final static Property list_id_pwd = new Property(14, 26, String.class, "list_id_pwd");
    /**
     * Stored as a String column and turned into a List by RoomInfoBean.ConvertAssistant on load.
     */
    public final static Property assistant = new Property(15, 15, String.class, "assistant", false, "assistant", RoomInfoBean.ConvertAssistant.class, List.class);
    public final static Property is_mute = new Property(16, 31, int.class, "is_mute");
    public final static Property is_top = new Property(17, 32, int.class, "is_top");
    public final static Property save_in_contacts = new Property(18, 8, int.class, "save_in_contacts");
    public final static Property group_level = new Property(19, 27, int.class, "group_level");
    public final static Property show_assistant = new Property(20, 14, int.class, "show_assistant");
    public final static Property banned_group_notice = new Property(21, 16, int.class, "banned_group_notice");
    public final static Property banned_words = new Property(22, 17, int.class, "banned_words");
    /**
     * Column and field names both use the spelling "memebrs", and RoomInfoBean.ConvertGroupMember
     * maps the List to and from its String form.
     */
    public final static Property memebrs = new Property(23, 28, String.class, "memebrs", false, "memebrs", RoomInfoBean.ConvertGroupMember.class, List.class);
    public final static Property myUid = new Property(24, 19, String.class, "myUid");
    public final static Property mtime = new Property(25, 30, String.class, "mtime");

    /**
     * Entries must stay in the order of each Property's first constructor argument, 0 through 25.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            list_id,
            from_uid,
            group_type,
            room_type,
            title,
            member_num,
            logo,
            logo_url,
            limit_add_member,
            show_levelup_btn,
            need_audit,
            need_id_verify,
            group_board,
            list_id_pwd,
            assistant,
            is_mute,
            is_top,
            save_in_contacts,
            group_level,
            show_assistant,
            banned_group_notice,
            banned_words,
            memebrs,
            myUid,
            mtime
    };

    public final static Property __ID_PROPERTY = id;
    /**
     * One shared descriptor object, handed to code that needs an EntityInfo for this entity.
     */
    public final static RoomInfoBean_ __INSTANCE = new RoomInfoBean_();

    public final static String __DB_NAME = "RoomInfoBean";
    /**
     * Identifies this entity in the store model and must differ from other entities' ids, such as
     * RoomJoinUserBean_'s 18.
     */
    public final static int __ENTITY_ID = 16;
    public final static String __ENTITY_NAME = "RoomInfoBean";
    public final static Class<RoomInfoBean> __ENTITY_CLASS = RoomInfoBean.class;

    /**
     * Creates a RoomInfoBeanCursor for each transaction that reads or writes this entity.
     */
    public final static CursorFactory<RoomInfoBean> __CURSOR_FACTORY = new RoomInfoBeanCursor.Factory();
    final static RoomInfoBeanIdGetter __ID_GETTER = new RoomInfoBeanIdGetter();

    /**
     * Reads the id straight from the entity, where 0 means the object has not been stored yet.
     */
    static final class RoomInfoBeanIdGetter implements IdGetter<RoomInfoBean> {

        @Override
        public long getId(RoomInfoBean object) {
            return object.getId();
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RoomInfoBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RoomInfoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RoomInfoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}

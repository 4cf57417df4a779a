/*
 * Describes ChatItemBean to ObjectBox, including nine Property descriptors and the RelationInfo
 * for its link to RoomInfoBean. The relation ties the roomInfoBeanToOneId property to a
 * ToOneGetter, so ObjectBox can reach the ToOne field of any ChatItemBean. ChatItemBean passes
 * this RelationInfo when it builds that ToOne. ChatItemBeanCursor reads the property ids here to
 * label each value it writes.
 */
package com.m.seek.android.model.database.chat;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ChatItemBean_ implements EntityInfo<ChatItemBean> {

    public static final String __DB_NAME = "ChatItemBean";


    /**
     * getEntityId returns the literal 14 rather than this constant, so both must stay equal.
     */
    public static final int __ENTITY_ID = 14;

    public static final String __ENTITY_NAME = "ChatItemBean";

    public static final Class<ChatItemBean> __ENTITY_CLASS = ChatItemBean.class;

    public static final CursorFactory<ChatItemBean> __CURSOR_FACTORY = new ChatItemBeanCursor.Factory();

    static final ChatItemBeanIdGetter __ID_GETTER = new ChatItemBeanIdGetter();

    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property roomId = new Property(1, 2, String.class, "roomId");

    public final static Property content = new Property(2, 3, String.class, "content");

    /**
     * A long column; ChatItemBean.query(String) passes it as the ordering property.
     */
    public final static Property createTime = new Property(3, 4, long.class, "createTime");

    public final static Property room_type = new Property(4, 5, int.class, "room_type");

    public final static Property uid = new Property(5, 6, String.class, "uid");

    public final static Property myUid = new Property(6, 7, String.class, "myUid");

    public final static Property unReadNum = new Property(7, 8, int.class, "unReadNum");

    /**
     * A stored column with no matching field on ChatItemBean. The cursor fills it from
     * roomInfoBeanToOne.getTargetId().
     */
    public final static Property roomInfoBeanToOneId = new Property(8, 9, long.class, "roomInfoBeanToOneId");

    /**
     * The array order follows each Property's index argument, from 0 for id up to 8 for
     * roomInfoBeanToOneId.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            roomId,
            content,
            createTime,
            room_type,
            uid,
            myUid,
            unReadNum,
            roomInfoBeanToOneId,
    };

    public final static Property __ID_PROPERTY = id;

    public final static ChatItemBean_ __INSTANCE = new ChatItemBean_();

    @Override
    public String getEntityName() {
        return "ChatItemBean";
    }

    @Override
    public int getEntityId() {
        return 14;
    }

    @Override
    public Class<ChatItemBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "ChatItemBean";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChatItemBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChatItemBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * ChatItemBeanCursor.getId delegates here, so this must return the id that put assigned.
     */
    static final class ChatItemBeanIdGetter implements IdGetter<ChatItemBean> {
        @Override
        public long getId(ChatItemBean object) {
            return object.getId();
        }
    }


    /**
     * Declared after __INSTANCE and roomInfoBeanToOneId because Java initializes static fields in
     * textual order. Moved above them, it would receive null for both.
     */
    public static final RelationInfo<RoomInfoBean> roomInfoBeanToOne = new RelationInfo<>(ChatItemBean_.__INSTANCE,
             RoomInfoBean_.__INSTANCE, roomInfoBeanToOneId,
            new ToOneGetter<ChatItemBean>() {
                @Override
                public ToOne<RoomInfoBean> getToOne(ChatItemBean entity) {
                    return entity.roomInfoBeanToOne;
                }
            });

}

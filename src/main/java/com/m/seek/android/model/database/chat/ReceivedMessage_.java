/*
 * Describes the ReceivedMessage entity to ObjectBox: its name and entity id, a Property for each
 * stored field, the two to-one relations, and the factory and id getter that ObjectBox uses to
 * create cursors and read keys. Queries elsewhere can use the static Property fields as column
 * handles. The EntityInfo methods only hand back static constants, so one shared instance serves
 * as the whole descriptor. Static fields are initialized in declaration order, so each one may
 * only refer to fields declared above it.
 */
package com.m.seek.android.model.database.chat;

import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.UserDBBean_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ReceivedMessage_ implements EntityInfo<ReceivedMessage> {

    /**
     * __DB_NAME and __ENTITY_NAME hold the same text; getDbName returns one and getEntityName
     * returns the other.
     */
    public static final String __DB_NAME = "ReceivedMessage";

    /**
     * Entity id in the ObjectBox model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 15;

    public static final String __ENTITY_NAME = "ReceivedMessage";

    public static final Class<ReceivedMessage> __ENTITY_CLASS = ReceivedMessage.class;

    public static final CursorFactory<ReceivedMessage> __CURSOR_FACTORY = new ReceivedMessageCursor.Factory();

    static final ReceivedMessageIdGetter __ID_GETTER = new ReceivedMessageIdGetter();

    /**
     * Property arguments are the position in __ALL_PROPERTIES, the property id in the model, the
     * Java type and the field name; only id also passes the isId flag set to true and a column
     * name. Positions run from 0 to 25 without gaps. The model ids skip numbers and are not in
     * ascending order: group_level, for example, is at position 6 but has id 19.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property type = new Property(1, 3, String.class, "type");

    public final static Property from_uid = new Property(2, 4, String.class, "from_uid");

    public final static Property content = new Property(3, 5, String.class, "content");

    public final static Property pushTime = new Property(4, 6, long.class, "pushTime");

    public final static Property group_type = new Property(5, 8, int.class, "group_type");

    public final static Property group_level = new Property(6, 19, int.class, "group_level");

    public final static Property list_id = new Property(7, 9, String.class, "list_id");

    public final static Property message_v = new Property(8, 10, String.class, "message_v");

    public final static Property message_id = new Property(9, 11, String.class, "message_id");

    public final static Property del_group = new Property(10, 13, int.class, "del_group");

    public final static Property des = new Property(11, 14, int.class, "des");

    public final static Property status = new Property(12, 15, int.class, "status");

    public final static Property unRead = new Property(13, 16, boolean.class, "unRead");

    public final static Property isListen = new Property(14, 24, boolean.class, "isListen");

    public final static Property isNewRed = new Property(15, 27, boolean.class, "isNewRed");

    public final static Property is_get = new Property(16, 28, int.class, "is_get");

    public final static Property is_top = new Property(17, 20, int.class, "is_top");

    public final static Property is_mute = new Property(18, 21, int.class, "is_mute");

    public final static Property myUid = new Property(19, 25, String.class, "myUid");

    public final static Property error_code = new Property(20, 17, int.class, "error_code");

    public final static Property attach = new Property(21, 18, String.class, "attach");

    public final static Property viewTag = new Property(22, 29, int.class, "viewTag");

    public final static Property isNotUploadAttach = new Property(23, 26, boolean.class, "isNotUploadAttach");

    /**
     * Holds the id of the RoomInfoBean that the message points to; the roomInfoBeanToOne relation
     * below stores its target through this property.
     */
    public final static Property roomInfoBeanToOneId = new Property(24, 22, long.class, "roomInfoBeanToOneId");

    /**
     * Plays the same role for the UserDBBean target of userDBBeanToOne.
     */
    public final static Property userDBBeanToOneId = new Property(25, 23, long.class, "userDBBeanToOneId");

    /**
     * Listed in the same order as each Property's position argument, from 0 to 25.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            type,
            from_uid,
            content,
            pushTime,
            group_type,
            group_level,
            list_id,
            message_v,
            message_id,
            del_group,
            des,
            status,
            unRead,
            isListen,
            isNewRed,
            is_get,
            is_top,
            is_mute,
            myUid,
            error_code,
            attach,
            viewTag,
            isNotUploadAttach,
            roomInfoBeanToOneId,
            userDBBeanToOneId
    };

    /**
     * The id property serves as the key; ReceivedMessageIdGetter reads the same value from the
     * entity.
     */
    public final static Property __ID_PROPERTY = id;

    /**
     * Must be created before the RelationInfo fields, because they pass __INSTANCE in; if it were
     * declared below them, it would still be null when they are built.
     */
    public final static ReceivedMessage_ __INSTANCE = new ReceivedMessage_();

    /**
     * Links ReceivedMessage to RoomInfoBean through roomInfoBeanToOneId; the anonymous getter
     * hands ObjectBox the entity's ToOne field so it can load or set the target.
     */
    public final static RelationInfo<RoomInfoBean> roomInfoBeanToOne =
            new RelationInfo<>(__INSTANCE, RoomInfoBean_.__INSTANCE,
                    roomInfoBeanToOneId,
                    new ToOneGetter<ReceivedMessage>() {
                        @Override
                        public ToOne<RoomInfoBean> getToOne(ReceivedMessage entity) {
                            return entity.roomInfoBeanToOne;
                        }
                    });

    /**
     * Same arrangement for the user relation, with the target id stored in userDBBeanToOneId.
     */
    public final static RelationInfo<UserDBBean> userDBBeanToOne =
            new RelationInfo<>(__INSTANCE, UserDBBean_.__INSTANCE,
                    userDBBeanToOneId,
                    new ToOneGetter<ReceivedMessage>() {
                        @Override
                        public ToOne<UserDBBean> getToOne(ReceivedMessage entity) {
                            return entity.userDBBeanToOne;
                        }
                    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ReceivedMessage> getEntityClass() {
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
    public IdGetter<ReceivedMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ReceivedMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the entity's own id through getId; a null object is not checked and would throw a
     * NullPointerException.
     */
    static final class ReceivedMessageIdGetter implements IdGetter<ReceivedMessage> {
        @Override
        public long getId(ReceivedMessage object) {
            return object.getId();
        }
    }
}

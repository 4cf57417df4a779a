/*
 * Describes how ObjectBox stores RoomJoinUserBean: four property descriptors, the entity id and
 * name, a cursor factory and an id getter, all exposed through EntityInfo getters.
 * RoomJoinUserBean passes the roomId and uid descriptors as query conditions.
 * RoomJoinUserBeanCursor reads their property ids, __INSTANCE and __ID_GETTER when writing rows.
 */
package com.m.seek.android.model.database.chat;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RoomJoinUserBean_ implements EntityInfo<RoomJoinUserBean> {

    /**
     * The true flag marks id as the entity's key column.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    /**
     * Position 1 in __ALL_PROPERTIES, property id 2. The cursor uses the id, not the position,
     * when writing roomId.
     */
    public final static Property roomId = new Property(1, 2, String.class, "roomId");
    public final static Property uid = new Property(2, 3, String.class, "uid");
    public final static Property myUid = new Property(3, 4, String.class, "myUid");

    /**
     * Order must match each Property's first constructor argument, 0 through 3.
     */
    @SuppressWarnings("unchecked")
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            roomId,
            uid,
            myUid
    };

    public final static Property __ID_PROPERTY = id;
    public final static RoomJoinUserBean_ __INSTANCE = new RoomJoinUserBean_();

    public final static String __DB_NAME = "RoomJoinUserBean";
    /**
     * Must stay distinct from other entity ids in the model, such as RoomInfoBean_'s 16.
     */
    public final static int __ENTITY_ID = 18;
    public final static String __ENTITY_NAME = "RoomJoinUserBean";
    public final static Class<RoomJoinUserBean> __ENTITY_CLASS = RoomJoinUserBean.class;

    public final static CursorFactory<RoomJoinUserBean> __CURSOR_FACTORY = new RoomJoinUserBeanCursor.Factory();
    /**
     * Package-private, which lets RoomJoinUserBeanCursor share this getter instead of creating its
     * own.
     */
    final static RoomJoinUserBeanIdGetter __ID_GETTER = new RoomJoinUserBeanIdGetter();

    static final class RoomJoinUserBeanIdGetter implements IdGetter<RoomJoinUserBean> {

        @Override
        public long getId(RoomJoinUserBean object) {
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
    public Class<RoomJoinUserBean> getEntityClass() {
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
    public IdGetter<RoomJoinUserBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RoomJoinUserBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}

/*
 * Describes the LostChatBean entity to ObjectBox with an id, roomId, isRead and myUid, position n
 * having property id n+1. LostChatBean's queries refer to roomId and myUid from here.
 * LostChatBeanCursor caches their ids and passes __INSTANCE to its base class. The EntityInfo
 * methods only return the shared static objects.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LostChatBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LostChatBean_ implements EntityInfo<LostChatBean> {

    public static final String __ENTITY_NAME = "LostChatBean";
    public static final int __ENTITY_ID = 31;
    public static final Class<LostChatBean> __ENTITY_CLASS = LostChatBean.class;
    public static final String __DB_NAME = "LostChatBean";

    /** Special property "ID" that has an auto assigned value when putting. */
    public static final Property id = new Property(0, 1, long.class, "id", true, "id");
    /**
     * roomId and myUid are the two properties that LostChatBean's query and isExit match on to
     * find an existing row.
     */
    public static final Property roomId = new Property(1, 2, String.class, "roomId");
    public static final Property isRead = new Property(2, 3, boolean.class, "isRead");
    public static final Property myUid = new Property(3, 4, String.class, "myUid");

    /**
     * Ordered by position, 0 to 3, which here also matches property ids 1 to 4.
     */
    public static final Property[] __ALL_PROPERTIES = {
            id,
            roomId,
            isRead,
            myUid
    };

    public static final Property __ID_PROPERTY = id;

    public static final LostChatBean_ __INSTANCE = new LostChatBean_();

    public static final CursorFactory<LostChatBean> __CURSOR_FACTORY = new LostChatBeanCursor.Factory();
    
    /**
     * Package-private so LostChatBeanCursor can keep the same getter in its static ID_GETTER.
     */
    static final LostChatBeanIdGetter __ID_GETTER = new LostChatBeanIdGetter();


    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LostChatBean> getEntityClass() {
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
    public IdGetter<LostChatBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LostChatBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads through getId(), which returns the field that LostChatBeanCursor.put sets via setId
     * after each write.
     */
    static final class LostChatBeanIdGetter implements IdGetter<LostChatBean> {
        @Override
        public long getId(LostChatBean object) {
            return object.getId();
        }
    }

}

/*
 * Describes the FollowerBean entity to ObjectBox: an auto-assigned long id, four string fields and
 * an int space_privacy. Each property's position and property id run together, position n having
 * id n+1, and __ALL_PROPERTIES lists them in that order. FollowerBeanCursor takes __INSTANCE and
 * the cached property ids from this class. Its factory and id getter are the objects the
 * EntityInfo methods return.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FollowerBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FollowerBean_ implements EntityInfo<FollowerBean> {

    public static final String __ENTITY_NAME = "FollowerBean";
    /**
     * Entity id 6 identifies this type in the store's model and is unrelated to the id of any
     * FollowerBean row; the other entities here use 4, 11, 12 and 31.
     */
    public static final int __ENTITY_ID = 6;
    public static final Class<FollowerBean> __ENTITY_CLASS = FollowerBean.class;
    public static final String __DB_NAME = "FollowerBean";

    /** Special property "ID" that has an auto assigned value when putting. */
    public static final Property id = new Property(0, 1, long.class, "id", true, "id");
    public static final Property uid = new Property(1, 2, String.class, "uid");
    public static final Property uname = new Property(2, 3, String.class, "uname");
    public static final Property remark = new Property(3, 4, String.class, "remark");
    public static final Property avatar = new Property(4, 5, String.class, "avatar");
    /**
     * The only non-string property besides id; the cursor sends it with the final put call rather
     * than with the strings.
     */
    public static final Property space_privacy = new Property(5, 6, int.class, "space_privacy");

    public static final Property[] __ALL_PROPERTIES = {
            id,
            uid,
            uname,
            remark,
            avatar,
            space_privacy
    };

    public static final Property __ID_PROPERTY = id;

    public static final FollowerBean_ __INSTANCE = new FollowerBean_();

    /**
     * Used by the store to build a FollowerBeanCursor for a transaction; that cursor then reads
     * property ids from the constants above.
     */
    public static final CursorFactory<FollowerBean> __CURSOR_FACTORY = new FollowerBeanCursor.Factory();
    
    static final FollowerBeanIdGetter __ID_GETTER = new FollowerBeanIdGetter();


    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<FollowerBean> getEntityClass() {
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
    public IdGetter<FollowerBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FollowerBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the id field directly; FollowerBeanCursor.put assigns the same field after each write.
     */
    static final class FollowerBeanIdGetter implements IdGetter<FollowerBean> {
        @Override
        public long getId(FollowerBean object) {
            return object.id;
        }
    }

}

/*
 * Describes the FollowStatusBean entity to ObjectBox with an auto-assigned id and two int
 * properties, following and follower. FollowStatusBeanCursor reads its property ids and __INSTANCE
 * from here. Its id getter reads the entity's id field directly, the same field the cursor assigns
 * after a put. The EntityInfo methods only return the shared static objects.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FollowStatusBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FollowStatusBean_ implements EntityInfo<FollowStatusBean> {

    public static final String __ENTITY_NAME = "FollowStatusBean";
    public static final int __ENTITY_ID = 11;
    public static final Class<FollowStatusBean> __ENTITY_CLASS = FollowStatusBean.class;
    public static final String __DB_NAME = "FollowStatusBean";

    /** Special property "ID" that has an auto assigned value when putting. */
    public static final Property id = new Property(0, 1, long.class, "id", true, "id");
    /**
     * Declared before following, yet its position is 2 and its property id 3; __ALL_PROPERTIES
     * below lists following first, to match positions 1 and 2.
     */
    public static final Property follower = new Property(2, 3, int.class, "follower");
    public static final Property following = new Property(1, 2, int.class, "following");

    public static final Property[] __ALL_PROPERTIES = {
            id,
            following,
            follower
    };

    public static final Property __ID_PROPERTY = id;

    public static final FollowStatusBean_ __INSTANCE = new FollowStatusBean_();

    public static final CursorFactory<FollowStatusBean> __CURSOR_FACTORY = new FollowStatusBeanCursor.Factory();
    
    /**
     * Package-private so FollowStatusBeanCursor can hold the same getter in its static ID_GETTER.
     */
    static final FollowStatusBeanIdGetter __ID_GETTER = new FollowStatusBeanIdGetter();


    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<FollowStatusBean> getEntityClass() {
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
    public IdGetter<FollowStatusBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FollowStatusBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the field without a getter, so FollowStatusBean must keep id visible within this
     * package; FollowStatusBeanCursor.put writes the same field after each store.
     */
    static final class FollowStatusBeanIdGetter implements IdGetter<FollowStatusBean> {
        @Override
        public long getId(FollowStatusBean object) {
            return object.id;
        }
    }

}

/*
 * Describes the UserDBBean entity to ObjectBox: its name, entity id, class, cursor factory, id
 * getter and nineteen Property descriptors. Each Property pairs a position in __ALL_PROPERTIES
 * with a schema property id and a Java type. Query code passes these Property constants to filter
 * or sort. The getters only hand back the static values, so one shared __INSTANCE serves every
 * caller.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserDBBean_ implements EntityInfo<UserDBBean> {

    public static final String __DB_NAME = "UserDBBean";


    /**
     * getEntityId returns the literal 17 rather than this constant, so a change to the entity id
     * must be made in both places.
     */
    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "UserDBBean";

    public static final Class<UserDBBean> __ENTITY_CLASS = UserDBBean.class;

    public static final CursorFactory<UserDBBean> __CURSOR_FACTORY = new UserDBBeanCursor.Factory();

    static final UserDBBeanIdGetter __ID_GETTER = new UserDBBeanIdGetter();

    /**
     * The first argument is the index in __ALL_PROPERTIES and the second is the schema property
     * id. The trailing true marks id as the primary key, and the last "id" is its database name.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property uid = new Property(1, 2, String.class, "uid");

    public final static Property uname = new Property(2, 3, String.class, "uname");

    public final static Property remark = new Property(3, 4, String.class, "remark");

    public final static Property avatar = new Property(4, 5, String.class, "avatar");

    public final static Property is_friend = new Property(5, 6, int.class, "is_friend");

    public final static Property follw_status = new Property(6, 7, int.class, "follw_status");

    public final static Property shortPY = new Property(7, 8, String.class, "shortPY");

    public final static Property fullPY = new Property(8, 9, String.class, "fullPY");

    public final static Property sex = new Property(9, 10, String.class, "sex");

    public final static Property intro = new Property(10, 11, String.class, "intro");

    public final static Property location = new Property(11, 12, String.class, "location");

    public final static Property lastModifyTime = new Property(12, 13, long.class, "lastModifyTime");

    public final static Property myUid = new Property(13, 14, String.class, "myUid");

    /**
     * Property ids jump from 14 to 16 here while the indices stay consecutive, so ids are not
     * derived from positions; keep each index and id pair exactly as it is.
     */
    public final static Property follow_id = new Property(14, 16, int.class, "follow_id");

    public final static Property space_privacy = new Property(15, 17, int.class, "space_privacy");

    public final static Property letter = new Property(16, 18, String.class, "letter");

    public final static Property key_id = new Property(17, 19, String.class, "key_id");

    public final static Property userjson = new Property(18, 20, String.class, "userjson");

    /**
     * The array order must match each Property's first constructor argument, from index 0 for id
     * up to 18 for userjson.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            uid,
            uname,
            remark,
            avatar,
            is_friend,
            follw_status,
            shortPY,
            fullPY,
            sex,
            intro,
            location,
            lastModifyTime,
            myUid,
            follow_id,
            space_privacy,
            letter,
            key_id,
            userjson,
    };

    public final static Property __ID_PROPERTY = id;

    public final static UserDBBean_ __INSTANCE = new UserDBBean_();

    @Override
    public String getEntityName() {
        return "UserDBBean";
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public Class<UserDBBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "UserDBBean";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserDBBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserDBBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the id field directly instead of calling a getter, so UserDBBean must keep that field
     * reachable from this package.
     */
    static final class UserDBBeanIdGetter implements IdGetter<UserDBBean> {
        @Override
        public long getId(UserDBBean object) {
            return object.id;
        }
    }

}

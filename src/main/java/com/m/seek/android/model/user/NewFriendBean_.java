/*
 * Describes the NewFriendBean entity to ObjectBox: its name, entity id, class, property list, id
 * getter and cursor factory. All of these are held in static fields and returned by the EntityInfo
 * methods through the single __INSTANCE. NewFriendBeanCursor reads each Property's id from here to
 * label the values it writes, and queries in NewFriendBean name fields through these Property
 * constants.
 */
package com.m.seek.android.model.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NewFriendBean_ implements EntityInfo<NewFriendBean> {

    public static final String __DB_NAME = "NewFriendBean";

    public static final int __ENTITY_ID = 26;
    public static final String __ENTITY_NAME = "NewFriendBean";

    public static final Class<NewFriendBean> __ENTITY_CLASS = NewFriendBean.class;
    public static final CursorFactory<NewFriendBean> __CURSOR_FACTORY = new NewFriendBeanCursor.Factory();
    static final NewFriendBeanIdGetter __ID_GETTER = new NewFriendBeanIdGetter();

    public final static NewFriendBean_ __INSTANCE = new NewFriendBean_();

    /**
     * Each Property takes its position in __ALL_PROPERTIES, its property id, its Java type and its
     * name, and only id is marked as the id property; key_id, for example, sits at position 1 with
     * property id 2, which is the number the cursor sends with the key_id value.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property key_id = new Property(1, 2, String.class, "key_id");

    public final static Property remark = new Property(2, 3, String.class, "remark");

    public final static Property up_time = new Property(3, 4, String.class, "up_time");

    public final static Property action = new Property(4, 5, String.class, "action");

    public final static Property uid = new Property(5, 6, String.class, "uid");

    public final static Property uname = new Property(6, 7, String.class, "uname");

    public final static Property avatar = new Property(7, 8, String.class, "avatar");

    public final static Property letter = new Property(8, 9, String.class, "letter");

    public final static Property intro = new Property(9, 10, String.class, "intro");

    public final static Property myUid = new Property(10, 11, String.class, "myUid");

    /**
     * Order here follows the first constructor argument of each Property, 0 through 10.
     */
    public final static Property[] __ALL_PROPERTIES = {
            id,
            key_id,
            remark,
            up_time,
            action,
            uid,
            uname,
            avatar,
            letter,
            intro,
            myUid
    };

    public final static Property __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<NewFriendBean> getEntityClass() {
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
    public IdGetter<NewFriendBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NewFriendBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Used by the cursor's getId; it returns the bean's id field as last set by setId, setKey_id
     * or a put.
     */
    static final class NewFriendBeanIdGetter implements IdGetter<NewFriendBean> {
        @Override
        public long getId(NewFriendBean object) {
            return object.getId();
        }
    }
}

/*
 * Describes the MhaoBean entity to ObjectBox: its name, its entity id, the eleven properties, the
 * cursor factory and the id getter, all assigned in one static block. The Property constants also
 * serve as query keys, as in MhaoBean's uid and account_id filters and its upTime ordering.
 */
package com.m.seek.android.model.database.mhuihao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MhaoBean_ implements EntityInfo<MhaoBean> {
    public static final String __DB_NAME = "MhaoBean";
    /**
     * Holds the same value getEntityId returns, so keep the two equal.
     */
    public static final int __ENTITY_ID = 13;
    public static final String __ENTITY_NAME = "MhaoBean";
    public static final Property[] __ALL_PROPERTIES;
    public static final Property account_id;
    public static final Property niName;
    public static final Property description;
    public static final Property upTime;
    public static final Property account_id_pwd;
    public static final Property avatar;
    public static final Property qr_code;
    public static final Property unread;
    public static final Property disable;
    public static final Property uid;
    public static final Class<MhaoBean> __ENTITY_CLASS;
    public static final CursorFactory<MhaoBean> __CURSOR_FACTORY;
    static final MhaoBeanIdGetter __ID_GETTER;
    public static final Property id;
    public static final Property __ID_PROPERTY;
    public static final MhaoBean_ __INSTANCE;

    public MhaoBean_() {
    }

    @Override
    public String getEntityName() {
        return "MhaoBean";
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public Class<MhaoBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "MhaoBean";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MhaoBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MhaoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static {
        // The first number is the position in __ALL_PROPERTIES. The second is the property id that
        // MhaoBeanCursor reads through .id. From unread on the two differ: unread has id 10,
        // disable 11 and uid 9.
        id = new Property(0, 1, Long.TYPE, "id", true, "id");
        account_id = new Property(1, 2, String.class, "account_id");
        niName = new Property(2, 3, String.class, "niName");
        description = new Property(3, 4, String.class, "description");
        upTime = new Property(4, 5, String.class, "upTime");
        account_id_pwd = new Property(5, 6, String.class, "account_id_pwd");
        avatar = new Property(6, 7, String.class, "avatar");
        qr_code = new Property(7, 8, String.class, "qr_code");
        unread = new Property(8, 10, Boolean.TYPE, "unread");
        disable = new Property(9, 11, Boolean.TYPE, "disable");
        uid = new Property(10, 9, Long.TYPE, "uid");
        __ALL_PROPERTIES = new Property[]{id, account_id, niName, description, upTime, account_id_pwd, avatar, qr_code, unread, disable, uid};
        __ID_PROPERTY = id;
        __ENTITY_CLASS = MhaoBean.class;
        // MhaoBeanCursor copies these property ids and __ID_GETTER into its own static constants
        // when it is first loaded. That is why they are assigned here.
        __CURSOR_FACTORY = new MhaoBeanCursor.Factory();
        __ID_GETTER = new MhaoBeanIdGetter();
        __INSTANCE = new MhaoBean_();
    }

    static final class MhaoBeanIdGetter implements IdGetter<MhaoBean> {
        MhaoBeanIdGetter() {
        }

        @Override
        public long getId(MhaoBean object) {
            // Reads the package-private id field directly.
            return object.id;
        }
    }
}

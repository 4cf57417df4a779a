/*
 * Describes the LoginBean entity to ObjectBox: a long id, a boolean islogin and seven string
 * properties. Positions and property ids follow declaration order, position n carrying id n+1.
 * LoginBeanCursor obtains __INSTANCE and these property ids from here when writing. The EntityInfo
 * methods only hand back the static objects.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "LoginBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class LoginBean_ implements EntityInfo<LoginBean> {

    public static final String __ENTITY_NAME = "LoginBean";
    /**
     * Entity id 4 is this type's number in the store model; the other entities here use 6, 11, 12
     * and 31, and each must stay distinct.
     */
    public static final int __ENTITY_ID = 4;
    public static final Class<LoginBean> __ENTITY_CLASS = LoginBean.class;
    public static final String __DB_NAME = "LoginBean";

    /** Special property "ID" that has an auto assigned value when putting. */
    public static final Property id = new Property(0, 1, long.class, "id", true, "id");
    /**
     * islogin sits at position 1, but the cursor writes it in its second call after the first four
     * strings; call order and position are independent.
     */
    public static final Property islogin = new Property(1, 2, boolean.class, "islogin");
    public static final Property oauth_token = new Property(2, 3, String.class, "oauth_token");
    public static final Property oauth_token_secret = new Property(3, 4, String.class, "oauth_token_secret");
    public static final Property user_id = new Property(4, 5, String.class, "user_id");
    public static final Property uid = new Property(5, 6, String.class, "uid");
    public static final Property uid_pwd = new Property(6, 7, String.class, "uid_pwd");
    public static final Property user_id_pwd = new Property(7, 8, String.class, "user_id_pwd");
    public static final Property user_qr_code = new Property(8, 9, String.class, "user_qr_code");

    /**
     * Lists properties by position, 0 to 8, matching the first constructor argument of each.
     */
    public static final Property[] __ALL_PROPERTIES = {
            id,
            islogin,
            oauth_token,
            oauth_token_secret,
            user_id,
            uid,
            uid_pwd,
            user_id_pwd,
            user_qr_code
    };

    public static final Property __ID_PROPERTY = id;

    public static final LoginBean_ __INSTANCE = new LoginBean_();

    /**
     * Factory the store uses to create a LoginBeanCursor for each transaction.
     */
    public static final CursorFactory<LoginBean> __CURSOR_FACTORY = new LoginBeanCursor.Factory();
    
    static final LoginBeanIdGetter __ID_GETTER = new LoginBeanIdGetter();


    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<LoginBean> getEntityClass() {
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
    public IdGetter<LoginBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<LoginBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Goes through getId(), in step with LoginBeanCursor, which also uses setId to store the
     * result of put.
     */
    static final class LoginBeanIdGetter implements IdGetter<LoginBean> {
        @Override
        public long getId(LoginBean object) {
            return object.getId();
        }
    }

}

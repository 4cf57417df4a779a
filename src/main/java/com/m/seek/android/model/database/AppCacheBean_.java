/*
 * Describes the AppCacheBean entity to ObjectBox: its name, numeric entity id, Java class, stored
 * name, and the ten properties that query builders and cursors refer to. Each Property takes its
 * position in __ALL_PROPERTIES as the first argument and its property id as the second. The two
 * differ here: id sits at position 0 but carries property id 8. The EntityInfo methods hand back
 * the static singleton __INSTANCE, the cursor factory and the id getter, so every caller shares
 * the same objects.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "AppCacheBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AppCacheBean_ implements EntityInfo<AppCacheBean> {

    public static final String __ENTITY_NAME = "AppCacheBean";
    public static final int __ENTITY_ID = 12;
    public static final Class<AppCacheBean> __ENTITY_CLASS = AppCacheBean.class;
    public static final String __DB_NAME = "AppCacheBean";

    /** Special property "ID" that has an auto assigned value when putting. */
    public static final Property id = new Property(0, 8, long.class, "id", true, "id");
    /**
     * Property ids are not in declaration order (key is 1, date is 7, id is 8, value_b is 10). The
     * cursor writes values under these ids, so they must not be renumbered to follow the order of
     * the fields.
     */
    public static final Property uid = new Property(1, 9, long.class, "uid");

    public static final Property key = new Property(2, 1, String.class, "key");

    public static final Property value_s = new Property(3, 2, String.class, "value_s");

    public static final Property value_i = new Property(4, 3, int.class, "value_i");

    public static final Property value_l = new Property(5, 4, long.class, "value_l");

    public static final Property value_f = new Property(6, 5, float.class, "value_f");

    public static final Property value_d = new Property(7, 6, double.class, "value_d");

    public static final Property value_b = new Property(8, 10, boolean.class, "value_b");

    public static final Property date = new Property(9, 7, Date.class, "date");

    /**
     * Ordered by each property's position argument, 0 to 9, not by property id; that is why id
     * comes first although its property id is 8.
     */
    public static final Property[] __ALL_PROPERTIES = {
            id,
            uid,
            key,
            value_s,
            value_i,
            value_l,
            value_f,
            value_d,
            value_b,
            date
    };

    public static final Property __ID_PROPERTY = id;

    public static final AppCacheBean_ __INSTANCE = new AppCacheBean_();

    /**
     * Builds an AppCacheBeanCursor for a given transaction and cursor handle whenever the store
     * needs one for this entity.
     */
    public static final CursorFactory<AppCacheBean> __CURSOR_FACTORY = new AppCacheBeanCursor.Factory();
    
    static final AppCacheBeanIdGetter __ID_GETTER = new AppCacheBeanIdGetter();


    @Override
    public String getEntityName() {
            return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AppCacheBean> getEntityClass() {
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
    public IdGetter<AppCacheBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AppCacheBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Reads the id through getId(), unlike the FollowStatusBean and FollowerBean getters, which
     * read the id field directly.
     */
    static final class AppCacheBeanIdGetter implements IdGetter<AppCacheBean> {
        @Override
        public long getId(AppCacheBean object) {
            return object.getId();
        }
    }

}

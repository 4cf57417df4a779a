/*
 * Describes AdvertisingBean to ObjectBox: its name, entity id, class, cursor factory, id getter
 * and thirteen Property descriptors. AdvertisingBeanCursor reads the id of each Property here to
 * label the values it writes and shares __ID_GETTER, so renumbering a property changes what the
 * cursor stores. The shared __INSTANCE is handed to that cursor's superclass.
 */
package com.m.seek.android.model.database.ad;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AdvertisingBean_ implements EntityInfo<AdvertisingBean> {

    public static final String __DB_NAME = "AdvertisingBean";


    /**
     * getEntityId returns the literal 32 rather than this constant, so both must stay equal.
     */
    public static final int __ENTITY_ID = 32;

    public static final String __ENTITY_NAME = "AdvertisingBean";

    public static final Class<AdvertisingBean> __ENTITY_CLASS = AdvertisingBean.class;

    public static final CursorFactory<AdvertisingBean> __CURSOR_FACTORY = new AdvertisingBeanCursor.Factory();

    static final AdvertisingBeanIdGetter __ID_GETTER = new AdvertisingBeanIdGetter();

    /**
     * Index 0 with schema id 1; the true flag marks it as the id property, the same object exposed
     * as __ID_PROPERTY.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property ad_id = new Property(1, 2, String.class, "ad_id");

    public final static Property url = new Property(2, 3, String.class, "url");

    public final static Property type = new Property(3, 4, String.class, "type");

    public final static Property cover = new Property(4, 5, String.class, "cover");

    public final static Property content = new Property(5, 6, String.class, "content");

    public final static Property click_callback = new Property(6, 7, String.class, "click_callback");

    public final static Property fileUri = new Property(7, 8, String.class, "fileUri");

    /**
     * read, time and endTime are int properties, which the cursor sends through the integer slots
     * of its final collect call.
     */
    public final static Property read = new Property(8, 9, int.class, "read");

    public final static Property time = new Property(9, 10, int.class, "time");

    public final static Property action = new Property(10, 11, String.class, "action");

    public final static Property endTime = new Property(11, 12, int.class, "endTime");

    public final static Property myUid = new Property(12, 13, String.class, "myUid");

    /**
     * The array order follows each Property's index argument, from 0 for id up to 12 for myUid.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            ad_id,
            url,
            type,
            cover,
            content,
            click_callback,
            fileUri,
            read,
            time,
            action,
            endTime,
            myUid,
    };

    public final static Property __ID_PROPERTY = id;

    public final static AdvertisingBean_ __INSTANCE = new AdvertisingBean_();

    @Override
    public String getEntityName() {
        return "AdvertisingBean";
    }

    @Override
    public int getEntityId() {
        return 32;
    }

    @Override
    public Class<AdvertisingBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "AdvertisingBean";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AdvertisingBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AdvertisingBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * AdvertisingBeanCursor.getId delegates here, so this must return exactly the id that put
     * assigned.
     */
    static final class AdvertisingBeanIdGetter implements IdGetter<AdvertisingBean> {
        @Override
        public long getId(AdvertisingBean object) {
            return object.getId();
        }
    }

}

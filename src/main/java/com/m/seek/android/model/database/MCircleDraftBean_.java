/*
 * Describes the MCircleDraftBean entity to ObjectBox: its name, its model entity id, its
 * properties with their ids and types, how to read an object's id, and which cursor factory writes
 * objects. MCircleDraftBeanCursor reads its property ids and id getter from the static fields
 * here. The interface getters return those same static objects. The id in each Property has to
 * match the stored model, because the cursor writes values under those ids.
 */
package com.m.seek.android.model.database;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.ArrayList;

public final class MCircleDraftBean_ implements EntityInfo<MCircleDraftBean> {


    // Java中类名
    public static final Class<MCircleDraftBean> __ENTITY_CLASS = MCircleDraftBean.class;

    // 实体名
    public static final String __ENTITY_NAME = "MCircleDraftBean";

    /**
     * The database name is the same string as the entity name.
     */
    public static final String __DB_NAME = __ENTITY_NAME;

    // 集合中 Entity（类） 的唯一标识
    public static final int __ENTITY_ID = 22;

    /**
     * Static fields initialise in order, so the factory, id getter and properties all exist before
     * __INSTANCE is created near the end.
     */
    public static final CursorFactory<MCircleDraftBean> __CURSOR_FACTORY = new MCircleDraftBeanCursor.Factory();
    static final MCircleDraftBeanIdGetter __ID_GETTER = new MCircleDraftBeanIdGetter();
    /**
     * The arguments are ordinal, property id, type and name. The trailing true marks this as the
     * id property.
     */
    public static final Property id = new Property(0, 1, long.class, "id", true, "id");
    /**
     * myUid sits at ordinal 1 but has id 17, so ordinals and ids cannot be assumed to be equal.
     */
    public static final Property myUid = new Property(1, 17, String.class, "myUid");
    public static final Property content = new Property(2, 2, String.class, "content");
    public static final Property title = new Property(3, 3, String.class, "title");
    public static final Property hasImage = new Property(4, 4, boolean.class, "hasImage");
    public static final Property hasVideo = new Property(5, 5, boolean.class, "hasVideo");
    public static final Property ctime = new Property(6, 6, String.class, "ctime");
    /**
     * The Java field is an ArrayList, but it is stored as a String, converted by StringConverter.
     */
    public static final Property imageList = new Property(7, 7, String.class, "imageList", false, "imageList", MCircleDraftBean.StringConverter.class, ArrayList.class);
    public static final Property videoPath = new Property(8, 8, String.class, "videoPath");
    public static final Property isDraftSend = new Property(9, 9, boolean.class, "isDraftSend");
    public static final Property feed_id = new Property(10, 10, String.class, "feed_id");
    public static final Property channel_id = new Property(11, 11, int.class, "channel_id");
    public static final Property channel_name = new Property(12, 12, String.class, "channel_name");
    public static final Property type = new Property(13, 13, int.class, "type");
    public static final Property latitude = new Property(14, 14, String.class, "latitude");
    public static final Property longitude = new Property(15, 15, String.class, "longitude");
    public static final Property address = new Property(16, 16, String.class, "address");


    /**
     * Listed in ordinal order, from 0 to 16, matching the first argument of each Property.
     */
    public static final Property[] __ALL_PROPERTIES = new Property[]{
            id,
            myUid,
            content,
            title,
            hasImage,
            hasVideo,
            ctime,
            imageList,
            videoPath,
            isDraftSend,
            feed_id,
            channel_id,
            channel_name,
            type,
            latitude,
            longitude,
            address,
    };

    public static final Property __ID_PROPERTY = id;
    /**
     * Singleton handed to the superclass constructor of MCircleDraftBeanCursor.
     */
    public static final MCircleDraftBean_ __INSTANCE = new MCircleDraftBean_();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<MCircleDraftBean> getEntityClass() {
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
    public IdGetter<MCircleDraftBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MCircleDraftBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the object's id field directly. The cursor uses this for getId, and put writes the
     * assigned id back into the same field.
     */
    static final class MCircleDraftBeanIdGetter implements IdGetter<MCircleDraftBean> {
        @Override
        public long getId(MCircleDraftBean object) {
            return object.id;
        }
    }

}

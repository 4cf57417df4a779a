/*
 * Describes the CollectModel entity to ObjectBox: its name, its entity id, Property handles for
 * each of the 12 fields, the cursor factory and the id getter. CollectModel's queries use these
 * handles, and CollectModelCursor reads each handle's id when it writes. __INSTANCE is passed to
 * the cursor's constructor as the entity info.
 */
package com.m.seek.android.model.my;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CollectModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CollectModel_ implements EntityInfo<CollectModel> {

    public static final Class<CollectModel> __ENTITY_CLASS = CollectModel.class;
    public static final String __ENTITY_NAME = "CollectModel";
    public static final int __ENTITY_ID = 29;

    public static final String __DB_NAME = "CollectModel";

    public static final CursorFactory<CollectModel> __CURSOR_FACTORY = new CollectModelCursor.Factory();
    static final CollectModelIdGetter __ID_GETTER = new CollectModelIdGetter();

    /**
     * Only this property is flagged as the id. In every Property here, the first argument equals
     * that handle's index in __ALL_PROPERTIES.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");
    public final static Property type = new Property(1, 2, String.class, "type");
    public final static Property child_type = new Property(2, 3, String.class, "child_type");
    public final static Property source_id = new Property(3, 4, String.class, "source_id");
    public final static Property up_time = new Property(4, 5, String.class, "up_time");
    public final static Property content = new Property(5, 6, String.class, "content");
    public final static Property source_table_name = new Property(6, 7, String.class, "source_table_name");
    public final static Property from = new Property(7, 8, String.class, "from");
    public final static Property attach = new Property(8, 9, String.class, "attach");
    public final static Property uname = new Property(9, 10, String.class, "uname");
    public final static Property avatar = new Property(10, 11, String.class, "avatar");
    /**
     * As the last property, myUid has index 11, and it is the third string in CollectModelCursor's
     * final collect call.
     */
    public final static Property myUid = new Property(11, 12, String.class, "myUid");

    /**
     * The order must match each Property's first argument above.
     */
    public final static Property[] __ALL_PROPERTIES = {
        id,
        type,
        child_type,
        source_id,
        up_time,
        content,
        source_table_name,
        from,
        attach,
        uname,
        avatar,
        myUid,
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * The single shared instance handed to every CollectModelCursor as its entity info.
     */
    public static final CollectModel_ __INSTANCE = new CollectModel_();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CollectModel> getEntityClass() {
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
    public CursorFactory<CollectModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    @Override
    public IdGetter<CollectModel> getIdGetter() {
        return __ID_GETTER;
    }
    /**
     * Reads the id straight from the entity's getter. CollectModelCursor.getId delegates here
     * through __ID_GETTER.
     */
    static final class CollectModelIdGetter implements IdGetter<CollectModel> {
        @Override
        public long getId(CollectModel entity) {
            return entity.getId();
        }
    }

}

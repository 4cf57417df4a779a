/*
 * Describes the MHuiHaoHaoDetailListModel entity to ObjectBox: its name, its entity id, the id,
 * uid and list properties, the cursor factory and the id getter. The Property constants also serve
 * as query keys, such as MHuiHaoHaoDetailListModel_.uid in the model's per-user filter. All
 * statics are assigned in the two static blocks, which run in the order they appear.
 */
package com.m.seek.android.model.database.mhuihao;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class MHuiHaoHaoDetailListModel_ implements EntityInfo<MHuiHaoHaoDetailListModel> {
    public static final String __DB_NAME = "MHuiHaoHaoDetailListModel";
    /**
     * Holds the same value getEntityId returns, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 25;
    public static final String __ENTITY_NAME = "MHuiHaoHaoDetailListModel";
    public static final Property[] __ALL_PROPERTIES;
    public static final Property uid;
    public static final Property list;
    public static final Class<MHuiHaoHaoDetailListModel> __ENTITY_CLASS;
    public static final CursorFactory<MHuiHaoHaoDetailListModel> __CURSOR_FACTORY;
    static final MHuiHaoHaoDetailListModelIdGetter __ID_GETTER;
    public static final Property id;
    public static final Property __ID_PROPERTY;
    public static final MHuiHaoHaoDetailListModel_ __INSTANCE;


    @Override
    public String getEntityName() {
        return "MHuiHaoHaoDetailListModel";
    }

    @Override
    public int getEntityId() {
        return 25;
    }

    @Override
    public Class<MHuiHaoHaoDetailListModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "MHuiHaoHaoDetailListModel";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MHuiHaoHaoDetailListModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MHuiHaoHaoDetailListModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static {
        // The first number is the position in __ALL_PROPERTIES. The second is the property id that
        // the cursor reads through .id. uid has id 3 and list has id 2, so the array order does
        // not follow the ids.
        id = new Property(0, 1, Long.TYPE, "id", true, "id");
        uid = new Property(1, 3, Long.TYPE, "uid");
        // The converter class and List.class let ObjectBox map the String column back to the
        // entity's List field.
        list = new Property(2, 2, String.class, "list", false, "list", MHuiHaoHaoDetailListModel.ResultConverter.class, List.class);

        __ALL_PROPERTIES = new Property[]{id, uid, list};
        __ID_PROPERTY = id;
    }

    public MHuiHaoHaoDetailListModel_() {
    }


    static {
        // Runs after the property block, so the cursor and id getter set up here can rely on the
        // properties already existing.
        __ENTITY_CLASS = MHuiHaoHaoDetailListModel.class;
        __CURSOR_FACTORY = new MHuiHaoHaoDetailListModelCursor.Factory();
        __ID_GETTER = new MHuiHaoHaoDetailListModelIdGetter();
        __INSTANCE = new MHuiHaoHaoDetailListModel_();
    }

    static final class MHuiHaoHaoDetailListModelIdGetter implements IdGetter<MHuiHaoHaoDetailListModel> {
        MHuiHaoHaoDetailListModelIdGetter() {
        }

        @Override
        public long getId(MHuiHaoHaoDetailListModel object) {
            // Reads the id through getId rather than the field.
            return  object.getId();
        }
    }
}

/*
 * Describes the stored TestObjectBoxBean entity to ObjectBox. It holds a fixed entity name and id,
 * a cursor factory, an id getter and one Property descriptor per stored field, all in static
 * fields that the EntityInfo getters of the shared __INSTANCE hand out. Those getters read the
 * static fields at call time. So building __INSTANCE before __ALL_PROPERTIES and __ID_PROPERTY are
 * declared does no harm once class initialisation has finished.
 */
package com.m.seek.android.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox —— 测试类
 *
 */
public final class TestObjectBoxBean_ implements EntityInfo<TestObjectBoxBean> {

    public static final String __DB_NAME = "TestObjectBoxBean";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "TestObjectBoxBean";

    public static final Class<TestObjectBoxBean> __ENTITY_CLASS = TestObjectBoxBean.class;

    public static final CursorFactory<TestObjectBoxBean> __CURSOR_FACTORY =
            new TestObjectBoxBeanCursor.Factory();


    static final TestObjectBoxBeanIdGetter __ID_GETTER = new TestObjectBoxBeanIdGetter();


    public final static TestObjectBoxBean_ __INSTANCE = new TestObjectBoxBean_();

    @Override
    public String getEntityName() {
        return "TestObjectBoxBean";
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    @Override
    public Class<TestObjectBoxBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "TestObjectBoxBean";
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TestObjectBoxBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TestObjectBoxBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * {@link io.objectbox.annotation.Entity @Entity}
     * "TestObjectBoxBean" (1 | 1)
     **/
    public static final Property id = new Property(0, 1, long.class, "id", true,
            "id");

    public static final Property name = new Property(1, 2, String.class, "name");

    public static final Property other2 = new Property(2, 4, String.class, "other2");

    /**
     * The property is named test but its stored column is age, so queries use this constant while
     * the database sees age. The property ids (4 on ordinal 2, 3 on ordinal 3) do not follow
     * ordinal order, so an id must never be derived from position.
     */
    public static final Property test = new Property(3, 3, String.class,
            "test", false, "age");

    /**
     * The List field is stored as a String through TestObjectBoxBean.StringConverter, so changing
     * that converter changes how existing rows are read back.
     */
    public static final Property imageList = new Property(4, 6, String.class,
            "imageList", false, "imageList", TestObjectBoxBean.StringConverter.class, List.class);

    public static final Property[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            other2,
            test,
            imageList
    };

    public static final Property __ID_PROPERTY = id;

    static final class TestObjectBoxBeanIdGetter implements IdGetter<TestObjectBoxBean> {
        @Override
        public long getId(TestObjectBoxBean object) {
            // Reads the id field directly, so that field must stay visible to this package.
            return object.id;
        }
    }

}

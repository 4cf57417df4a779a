/*
 * Writes TestObjectBoxBean objects into the store through ObjectBox's native cursor. getId reads
 * an object's id through the generated id getter. put gathers the four non-id values, converts the
 * image list to a single database value, and sends them with their property ids in one collect
 * call. It then stores the returned id back on the object. The nested Factory lets the store
 * create one of these cursors for each transaction it is given.
 */
package com.m.seek.android.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class TestObjectBoxBeanCursor extends Cursor<TestObjectBoxBean> {
    /**
     * Shared by all instances; getId delegates to it so the id is read the same way the generated
     * metadata expects.
     */
    private static final TestObjectBoxBean_.TestObjectBoxBeanIdGetter ID_GETTER = TestObjectBoxBean_.__ID_GETTER;

    /**
     * Property ids are read once from the generated TestObjectBoxBean_ metadata, so they always
     * match the model in MyObjectBox. __ID_test is the property stored as "age".
     */
    private static final int __ID_name = TestObjectBoxBean_.name.id;
    private static final int __ID_other2 = TestObjectBoxBean_.other2.id;
    private static final int __ID_test = TestObjectBoxBean_.test.id;
    private static final int __ID_imageList = TestObjectBoxBean_.imageList.id;

    /**
     * Each cursor holds its own converter. It is only called in put, and only when the image list
     * is non-null.
     */
    private final TestObjectBoxBean.StringConverter imageListConverter = new TestObjectBoxBean.StringConverter();

    public TestObjectBoxBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TestObjectBoxBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TestObjectBoxBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TestObjectBoxBean entity) {
        String name = entity.name;
        // A null field is sent with id 0 instead of its property id. For example, if name is null
        // then __id1 is 0, and the name slot is passed as (0, null).
        int __id1 = name != null ? __ID_name : 0;
        String other2 = entity.other2;
        int __id2 = other2 != null ? __ID_other2 : 0;
        String test = entity.test;
        int __id5 = test != null ? __ID_test : 0;
        List<String> imageList = entity.getImageList();
        int __id3 = imageList != null ? __ID_imageList : 0;
        // The converter is skipped for a null list, so imageList2 stays null and pairs with the 0
        // id chosen just above.
        String imageList2 = __id3 != 0 ? imageListConverter.convertToDatabaseValue(imageList) : null;

        // Sends the current entity.id, the fixed flag value 3 and four id/value pairs in one
        // native call. The four pairs cover exactly the entity's four non-id properties. The call
        // returns the id the row was stored under.
        long id = collect400000(cursor, entity.id, 3,
                __id1, name,
                __id2, other2,
                __id5, test,
                __id3, imageList2);
        // Writing the id back means a later put of the same object carries a non-zero id.
        // ObjectBox treats that as an update of the existing row instead of an insert.
        entity.id = id;
        return id;
    }

    /**
     * The store calls this factory to get a TestObjectBoxBeanCursor for a given transaction and
     * native cursor handle. No cursor is shared across transactions here.
     */
    static final class Factory implements CursorFactory<TestObjectBoxBean> {
        @Override
        public Cursor<TestObjectBoxBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TestObjectBoxBeanCursor(tx, cursor, boxStore);
        }
    }
}

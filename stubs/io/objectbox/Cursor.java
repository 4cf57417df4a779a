// Stands in for ObjectBox (io.objectbox.Cursor). The generated cursors hand an object's values to the
// collect* calls as (property id, value) pairs; a pair with id 0 is an unused slot. Flag 1 opens an
// object, flag 2 completes it and returns its id (given, or assigned when 0). Here the values go into
// the in-memory table of the BoxStore.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/**
 * The cursor handle passed to each collect call is ignored here, unlike ObjectBox, whose collect
 * calls hand it to native code; this stub instead builds the row in a map held by this cursor
 * object and stores it in the BoxStore once the complete flag arrives.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> row = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Does nothing here, unlike ObjectBox, where closing a cursor releases its native cursor.
     */
    public void close() {
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return boxStoreForEntities.cursorFor(tx, targetClass);
    }

    protected long collect400000(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idStr4, String valueStr4) {
        begin(flags);
        add(idStr1, valueStr1);
        add(idStr2, valueStr2);
        add(idStr3, valueStr3);
        add(idStr4, valueStr4);
        return end(flags, keyIfComplete);
    }

    protected long collect004000(long cursor, long keyIfComplete, int flags,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3, int idLong4, long valueLong4) {
        begin(flags);
        add(idLong1, valueLong1);
        add(idLong2, valueLong2);
        add(idLong3, valueLong3);
        add(idLong4, valueLong4);
        return end(flags, keyIfComplete);
    }

    protected long collect313311(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3,
                                 int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        begin(flags);
        add(idStr1, valueStr1);
        add(idStr2, valueStr2);
        add(idStr3, valueStr3);
        add(idBA1, valueBA1);
        add(idLong1, valueLong1);
        add(idLong2, valueLong2);
        add(idLong3, valueLong3);
        add(idInt1, (long) valueInt1);
        add(idInt2, (long) valueInt2);
        add(idInt3, (long) valueInt3);
        add(idFloat1, (double) valueFloat1);
        add(idDouble1, valueDouble1);
        return end(flags, keyIfComplete);
    }

    private void begin(int flags) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            row = new HashMap<>();
        }
    }

    private void add(int propertyId, Object value) {
        if (propertyId != 0) {
            row.put(propertyId, value);
        }
    }

    private long end(int flags, long key) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        long id = boxStoreForEntities.putRow(entityInfo, key, row);
        row = new HashMap<>();
        return id;
    }
}

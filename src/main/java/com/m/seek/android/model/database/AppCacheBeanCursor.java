/*
 * Writes AppCacheBean objects into ObjectBox in a single native call. put maps each field to its
 * property id from AppCacheBean_, skips null key, value_s and date, and stores the id the store
 * returns back on the bean. ObjectBox uses the Factory to create this cursor within a transaction.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AppCacheBeanCursor extends Cursor<AppCacheBean> {
    private static final AppCacheBean_.AppCacheBeanIdGetter ID_GETTER = AppCacheBean_.__ID_GETTER;

    /**
     * Property ids are read once from AppCacheBean_ when the class loads and must match the ids
     * declared there.
     */
    private static final int __ID_uid = AppCacheBean_.uid.id;
    private static final int __ID_key = AppCacheBean_.key.id;
    private static final int __ID_value_s = AppCacheBean_.value_s.id;
    private static final int __ID_value_i = AppCacheBean_.value_i.id;
    private static final int __ID_value_l = AppCacheBean_.value_l.id;
    private static final int __ID_value_f = AppCacheBean_.value_f.id;
    private static final int __ID_value_d = AppCacheBean_.value_d.id;
    private static final int __ID_value_b = AppCacheBean_.value_b.id;
    private static final int __ID_date = AppCacheBean_.date.id;


    public AppCacheBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppCacheBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppCacheBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AppCacheBean entity) {
        String key = entity.getKey();
        int __id2 = key != null ? __ID_key : 0;
        String value_s = entity.getValue_s();
        int __id3 = value_s != null ? __ID_value_s : 0;
        java.util.Date date = entity.getDate();
        int __id9 = date != null ? __ID_date : 0;
        // Flag 3 marks this call as both the first and the last part of the put, since all fields
        // fit in one call. date goes into a long slot as epoch milliseconds, and value_b into an
        // int slot as 1 or 0.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, key, __id3, value_s, 0, null, 0, null,
                __ID_uid, entity.getUid(), __ID_value_l, entity.getValue_l(), __id9, __id9 != 0 ? date.getTime() : 0L, __ID_value_i, entity.getValue_i(), __ID_value_b, entity.isValue_b() ? 1 : 0, 0, 0,
                __ID_value_f, entity.getValue_f(), __ID_value_d, entity.getValue_d());
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<AppCacheBean> {
        @Override
        public Cursor<AppCacheBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppCacheBeanCursor(tx, cursor, boxStore);
        }
    }
}

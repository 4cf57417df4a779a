/*
 * Writes LostChatBean objects into ObjectBox in one native call carrying the strings roomId and
 * myUid, the boolean isRead and the entity id. It then stores the returned id on the entity
 * through setId. The factory creates a cursor for each transaction handle, bound to
 * LostChatBean_.__INSTANCE.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Entity class LostChatBean
 */
public final class LostChatBeanCursor extends Cursor<LostChatBean> {

    static final class Factory implements CursorFactory<LostChatBean> {
        @Override
        public Cursor<LostChatBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LostChatBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final LostChatBean_.LostChatBeanIdGetter ID_GETTER = LostChatBean_.__ID_GETTER;


    private static final int __ID_roomId = LostChatBean_.roomId.id;
    private static final int __ID_isRead = LostChatBean_.isRead.id;
    private static final int __ID_myUid = LostChatBean_.myUid.id;

    public LostChatBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LostChatBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LostChatBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, sets its (new) ID on it and returns that ID.
     */
    @Override
    public final long put(LostChatBean entity) {
        String roomId = entity.getRoomId();
        // Null strings get property id 0, so their slot is skipped in the write.
        int __id_roomId = roomId != null ? __ID_roomId : 0;
        String myUid = entity.getMyUid();
        int __id_myUid = myUid != null ? __ID_myUid : 0;

        // Flag 3 makes this single call both start and finish the put. isRead is written as 1L or
        // 0L, and the unused string, long and numeric slots pass id 0.
        long __result = collect313311(cursor, entity.getId(), 3, __id_roomId, roomId, __id_myUid, myUid, 0, null, 0, null,
                __ID_isRead, entity.isRead() ? 1L : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__result);
        return __result;
    }
}

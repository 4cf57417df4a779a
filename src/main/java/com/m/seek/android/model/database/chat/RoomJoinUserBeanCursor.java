/*
 * Writes RoomJoinUserBean objects into the ObjectBox store. The nested Factory builds one cursor
 * per transaction and native cursor handle. put reads the three String fields and pairs each with
 * its property id from RoomJoinUserBean_. It then makes a single native collect call and copies
 * the resulting id back into the entity.
 */
package com.m.seek.android.model.database.chat;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for a {@link RoomJoinUserBean} object box.
 */
public final class RoomJoinUserBeanCursor extends Cursor<RoomJoinUserBean> {

    static final class Factory implements CursorFactory<RoomJoinUserBean> {
        @Override
        public Cursor<RoomJoinUserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RoomJoinUserBeanCursor(tx, cursor, boxStore);
        }
    }

    /**
     * Reuses the id getter from RoomJoinUserBean_, which the cursor can reach because both share a
     * package.
     */
    private static final RoomJoinUserBean_.RoomJoinUserBeanIdGetter ID_GETTER = RoomJoinUserBean_.__ID_GETTER;


    /**
     * Property ids taken from the descriptors (2, 3 and 4), so the cursor follows any change made
     * there.
     */
    private final static int __ID_roomId = RoomJoinUserBean_.roomId.id;
    private final static int __ID_uid = RoomJoinUserBean_.uid.id;
    private final static int __ID_myUid = RoomJoinUserBean_.myUid.id;

    public RoomJoinUserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RoomJoinUserBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RoomJoinUserBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the given entity in the database (using the given cursor) and returns its ID.
     */
    @Override
    public final long put(RoomJoinUserBean entity) {
        String roomId = entity.getRoomId();
        // A null value is paired with id 0, leaving that slot unused in the collect call.
        int __id2 = roomId != null ? __ID_roomId : 0;
        String uid = entity.getUid();
        int __id3 = uid != null ? __ID_uid : 0;
        String myUid = entity.getMyUid();
        int __id4 = myUid != null ? __ID_myUid : 0;

        // Passes the entity's current id (0 for a new object), the three String slots, and 0 or
        // null for every slot of other types.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, roomId, __id3, uid, __id4, myUid, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later save of the same object update this row.
        entity.setId(__assignedId);
        return __assignedId;
    }
}

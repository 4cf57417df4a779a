/*
 * Writes FollowStatusBean objects into ObjectBox. The factory builds a cursor bound to a
 * transaction, and put sends the id plus the two int properties in a single native call. It then
 * stores the returned id back on the object.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Entity class FollowStatusBean
 */
public final class FollowStatusBeanCursor extends Cursor<FollowStatusBean> {

    static final class Factory implements CursorFactory<FollowStatusBean> {
        @Override
        public Cursor<FollowStatusBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FollowStatusBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final FollowStatusBean_.FollowStatusBeanIdGetter ID_GETTER = FollowStatusBean_.__ID_GETTER;


    /**
     * Property ids are copied once from FollowStatusBean_ when the class loads, so put does not
     * look them up on every call.
     */
    private static final int __ID_following = FollowStatusBean_.following.id;
    private static final int __ID_follower = FollowStatusBean_.follower.id;

    public FollowStatusBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FollowStatusBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FollowStatusBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, sets its (new) ID on it and returns that ID.
     */
    @Override
    public final long put(FollowStatusBean entity) {
        // Flag 3 marks this call as both the first and the last of the put, and the trailing pairs
        // of id 0 with 0L fill unused long slots. An entity id of 0 asks ObjectBox to assign a new
        // id.
        long __result = collect004000(cursor, entity.id, 3, __ID_following, entity.getFollowing(), __ID_follower,
                entity.getFollower(), 0, 0L, 0, 0L);
        entity.id = __result;
        return __result;
    }
}

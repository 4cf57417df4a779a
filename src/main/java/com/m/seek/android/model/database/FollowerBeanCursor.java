/*
 * Writes FollowerBean objects to ObjectBox in two native calls. The first sends the four string
 * properties; the second sends the int space_privacy with the entity id and completes the put. The
 * id returned by the second call is written back to the entity's id field.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Entity class FollowerBean
 */
public final class FollowerBeanCursor extends Cursor<FollowerBean> {

    static final class Factory implements CursorFactory<FollowerBean> {
        @Override
        public Cursor<FollowerBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FollowerBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final FollowerBean_.FollowerBeanIdGetter ID_GETTER = FollowerBean_.__ID_GETTER;


    private static final int __ID_uid = FollowerBean_.uid.id;
    private static final int __ID_uname = FollowerBean_.uname.id;
    private static final int __ID_remark = FollowerBean_.remark.id;
    private static final int __ID_avatar = FollowerBean_.avatar.id;
    private static final int __ID_space_privacy = FollowerBean_.space_privacy.id;

    public FollowerBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FollowerBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FollowerBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, sets its (new) ID on it and returns that ID.
     */
    @Override
    public final long put(FollowerBean entity) {
        String uid = entity.getUid();
        // A null string gets property id 0, which makes the native call skip that slot rather than
        // store it. For example, a FollowerBean with no remark is written with only uid, uname and
        // avatar.
        int __id_uid = uid != null ? __ID_uid : 0;
        String uname = entity.getUname();
        int __id_uname = uname != null ? __ID_uname : 0;
        String remark = entity.getRemark();
        int __id_remark = remark != null ? __ID_remark : 0;
        String avatar = entity.getAvatar();
        int __id_avatar = avatar != null ? __ID_avatar : 0;
        // Flag 1 opens the put and passes 0L as the id, since the real id is only given in the
        // closing call.
        collect400000(
                this.cursor, 0L, 1,
                __id_uid, uid,
                __id_uname, uname,
                __id_remark, remark,
                __id_avatar, avatar);

        // Flag 2 completes the put started by the call above, so these two calls must stay in this
        // order. The unused long slots carry property id 0.
        long __result = collect004000(cursor, entity.id, 2, __ID_space_privacy, entity.getSpace_privacy(), 0, 0L, 0, 0L, 0, 0L);
        entity.id = __result;
        return __result;
    }
}

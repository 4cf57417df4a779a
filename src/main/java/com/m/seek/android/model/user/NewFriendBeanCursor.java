/*
 * Writes a NewFriendBean into ObjectBox by handing its property values to the native cursor in
 * three batched calls, then writes the assigned id back to the entity. The property ids come from
 * NewFriendBean_, and the Factory lets the store build a cursor of this type for each transaction.
 */
package com.m.seek.android.model.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class NewFriendBeanCursor extends Cursor<NewFriendBean> {
    private static final NewFriendBean_.NewFriendBeanIdGetter ID_GETTER =
            NewFriendBean_.__ID_GETTER;
    private static final int __ID_key_id = NewFriendBean_.key_id.id;
    private static final int __ID_remark = NewFriendBean_.remark.id;
    private static final int __ID_up_time = NewFriendBean_.up_time.id;
    private static final int __ID_action = NewFriendBean_.action.id;
    private static final int __ID_uid = NewFriendBean_.uid.id;
    private static final int __ID_uname = NewFriendBean_.uname.id;
    private static final int __ID_avatar = NewFriendBean_.avatar.id;
    private static final int __ID_letter = NewFriendBean_.letter.id;
    private static final int __ID_intro = NewFriendBean_.intro.id;
    private static final int __ID_myUid = NewFriendBean_.myUid.id;

    public NewFriendBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NewFriendBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NewFriendBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(NewFriendBean entity) {
        // Each string is paired with its property id, or with 0 when the value is null so that
        // slot is not written; for example, a null remark sends 0 instead of 3.
        String key_id = entity.getKey_id();
        int __id1 = key_id != null ? __ID_key_id : 0;
        String remark = entity.getRemark();
        int __id2 = remark != null ? __ID_remark : 0;
        String up_time = entity.getUp_time();
        int __id3 = up_time != null ? __ID_up_time : 0;
        String action = entity.getAction();
        int __id4 = action != null ? __ID_action : 0;
        // The first batch carries flag 1 and no id and the middle batch uses 0; only the final
        // call completes the put, so the three calls must stay in this order.
        collect400000(cursor, 0, 1, __id1, key_id, __id2, remark, __id3,
                up_time, __id4, action);

        String uid = entity.getUid();
        int __id5 = uid != null ? __ID_uid : 0;
        String uname = entity.getUname();
        int __id6 = uname != null ? __ID_uname : 0;
        String avatar = entity.getAvatar();
        int __id7 = avatar != null ? __ID_avatar : 0;
        String letter = entity.getLetter();
        int __id8 = letter != null ? __ID_letter : 0;
        collect400000(cursor, 0, 0, __id5, uid, __id6, uname, __id7, avatar,
                __id8, letter);

        String intro = entity.getIntro();
        int __id9 = intro != null ? __ID_intro : 0;
        String myUid = entity.getMyUid();
        int __id10 = myUid != null ? __ID_myUid : 0;
        // Passes the entity's current id (0 for a new object) and the finishing flag 2, with the
        // unused numeric slots filled with zeros and nulls; the call returns the id the store
        // assigned.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                __id9, intro, __id10, myUid,
                0, null, 0, null,
                0, 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // Writing the id back lets a later save of the same object overwrite its row.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Handed to the store through NewFriendBean_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<NewFriendBean> {
        @Override
        public Cursor<NewFriendBean> createCursor(Transaction tx, long cursor,
                                                  BoxStore boxStore) {
            return new NewFriendBeanCursor(tx, cursor, boxStore);
        }
    }
}

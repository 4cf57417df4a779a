/*
 * Writes UserDBBean objects into the ObjectBox store. put reads each field through its getter,
 * pairs it with the property id from UserDBBean_, and sends the pairs to the native cursor in
 * three string batches. A closing call follows that also carries the numeric fields and returns
 * the stored id. The Factory creates one cursor for a given transaction. Only the fields listed
 * here are written; the bean's selection flags are not.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserDBBeanCursor extends Cursor<UserDBBean> {
    /**
     * Reads a bean's id field; used by getId.
     */
    private static final UserDBBean_.UserDBBeanIdGetter ID_GETTER = UserDBBean_.__ID_GETTER;

    /**
     * Property ids copied once from UserDBBean_. A put writes each value under these ids.
     */
    private static final int __ID_uid = UserDBBean_.uid.id;
    private static final int __ID_uname = UserDBBean_.uname.id;
    private static final int __ID_remark = UserDBBean_.remark.id;
    private static final int __ID_avatar = UserDBBean_.avatar.id;
    private static final int __ID_is_friend = UserDBBean_.is_friend.id;
    private static final int __ID_follw_status = UserDBBean_.follw_status.id;
    private static final int __ID_shortPY = UserDBBean_.shortPY.id;
    private static final int __ID_fullPY = UserDBBean_.fullPY.id;
    private static final int __ID_sex = UserDBBean_.sex.id;
    private static final int __ID_intro = UserDBBean_.intro.id;
    private static final int __ID_location = UserDBBean_.location.id;
    private static final int __ID_lastModifyTime = UserDBBean_.lastModifyTime.id;
    private static final int __ID_myUid = UserDBBean_.myUid.id;
    private static final int __ID_follow_id = UserDBBean_.follow_id.id;
    private static final int __ID_space_privacy = UserDBBean_.space_privacy.id;
    private static final int __ID_letter = UserDBBean_.letter.id;
    private static final int __ID_key_id = UserDBBean_.key_id.id;
    private static final int __ID_userjson = UserDBBean_.userjson.id;


    /**
     * Binds this cursor to the transaction and native cursor handle given by the Factory.
     */
    public UserDBBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserDBBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserDBBean entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(UserDBBean entity) {
        String uid = entity.getUid();
        // A null string gets id 0, so its slot is skipped and no value is written.
        int __id2 = uid != null ? __ID_uid : 0;
        String uname = entity.getUname();
        int __id3 = uname != null ? __ID_uname : 0;
        String remark = entity.getRemark();
        int __id4 = remark != null ? __ID_remark : 0;
        String avatar = entity.getAvatar();
        int __id5 = avatar != null ? __ID_avatar : 0;
        // Flag 1 opens the put. Each batch carries up to four strings.
        collect400000(cursor, 0, 1,
                __id2, uid, __id3, uname,
                __id4, remark, __id5, avatar);

        String shortPY = entity.getShortPY();
        int __id7 = shortPY != null ? __ID_shortPY : 0;
        String fullPY = entity.getFullPY();
        int __id8 = fullPY != null ? __ID_fullPY : 0;
        String sex = entity.getSex();
        int __id9 = sex != null ? __ID_sex : 0;
        String intro = entity.getIntro();
        int __id10 = intro != null ? __ID_intro : 0;
        // Second string batch; flag 0 marks it as neither the first nor the last.
        collect400000(cursor, 0, 0, __id7, shortPY, __id8, fullPY, __id9, sex, __id10, intro);

        String location = entity.getLocation();
        int __id11 = location != null ? __ID_location : 0;
        String myUid = entity.getMyUid();
        int __id13 = myUid != null ? __ID_myUid : 0;
        String letter = entity.getLetter();
        int __id16 = letter != null ? __ID_letter : 0;
        String key_id = entity.getKey_id();
        int __id17 = key_id != null ? __ID_key_id : 0;
        // Third string batch. It carries myUid, the owner column that UserDBBean's queries filter
        // on.
        collect400000(cursor, 0, 0, __id11, location, __id13, myUid, __id16, letter, __id17, key_id);

        String userjson = entity.getUserjson();
        int __id18 = userjson != null ? __ID_userjson : 0;
        // Closing call with flag 2. userjson is the last string, followed by the long
        // lastModifyTime and the four ints; the remaining slots use id 0. An entity.id of 0 makes
        // the store assign a new id; any other value replaces that row.
        long __assignedId = collect313311(cursor, entity.id, 2, __id18, userjson, 0, null, 0, null, 0, null, __ID_lastModifyTime, entity.getLastModifyTime(), __ID_is_friend, entity.getIs_friend(), __ID_follw_status, entity.getFollw_status(),__ID_follow_id,entity.getFollow_id(),__ID_space_privacy,entity.getSpace_privacy(), 0, 0, 0, 0.0F, 0, 0.0);
        // Stores the id back in the bean. UserDBBean.save and saveList rely on this id field to
        // target an existing row on a later write.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Builds a UserDBBeanCursor bound to the given transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<UserDBBean> {
        @Override
        public Cursor<UserDBBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserDBBeanCursor(tx, cursor, boxStore);
        }
    }
}

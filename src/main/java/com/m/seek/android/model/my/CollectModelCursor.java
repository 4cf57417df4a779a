/*
 * Writes CollectModel objects into the ObjectBox store field by field. put reads each string
 * property and hands it, with its property id from CollectModel_, to the library's collect calls.
 * It then stores the id those calls return back on the entity. Factory lets the store create a
 * cursor for a transaction, and getId reads ids through CollectModel_'s shared id getter.
 */
package com.m.seek.android.model.my;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CollectModelCursor extends Cursor<CollectModel> {
    @Override
    public final long getId(CollectModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Shared with CollectModel_, so id reads here and in the entity info go through the same
     * getter.
     */
    private final static CollectModel_.CollectModelIdGetter ID_GETTER = CollectModel_.__ID_GETTER;


    /**
     * Puts an entity into the database.
     *
     * @return The entity Id, which is also set on the given entity.
     */
    @Override
    public final long put(CollectModel entity) {
        String type = entity.getType();
        // A null string gets property id 0 instead of its real id, which passes that slot as
        // empty. The trailing 0 and null arguments of the last call fill the unused slots the same
        // way.
        int __id1 = type != null ? CollectModel_.type.id : 0;
        String child_type = entity.getChild_type();
        int __id2 = child_type != null ? CollectModel_.child_type.id : 0;
        String source_id = entity.getSource_id();
        int __id3 = source_id != null ? CollectModel_.source_id.id : 0;
        String up_time = entity.getUp_time();
        int __id4 = up_time != null ? CollectModel_.up_time.id : 0;
        // Properties are written in three batches of up to four strings. The first and middle
        // calls differ only in their marker argument, and only the last passes the entity's id and
        // returns the assigned one, so the calls must keep this order.
        collect400000(cursor, 0, 1, __id1, type, __id2, child_type, __id3, source_id, __id4, up_time);
        String content = entity.getContent();
        int __id5 = content != null ? CollectModel_.content.id : 0;
        String source_table_name = entity.getSource_table_name();
        int __id6 = source_table_name != null ? CollectModel_.source_table_name.id : 0;
        String from = entity.getFrom();
        int __id7 = from != null ? CollectModel_.from.id : 0;
        String attach = entity.getAttach();
        int __id8 = attach != null ? CollectModel_.attach.id : 0;
        collect400000(cursor, 0, 0, __id5, content, __id6, source_table_name, __id7, from, __id8, attach);
        String uname = entity.getUname();
        int __id9 = uname != null ? CollectModel_.uname.id : 0;
        String avatar = entity.getAvatar();
        int __id10 = avatar != null ? CollectModel_.avatar.id : 0;
        String myUid = entity.getMyUid();
        int __id11 = myUid != null ? CollectModel_.myUid.id : 0;
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id9, uname, __id10, avatar, __id11, myUid, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later CollectModel.save find this record and overwrite it
        // instead of inserting a new one.
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<CollectModel> {
        @Override
        public Cursor<CollectModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CollectModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private final static int __ID_type = CollectModel_.type.id;
    private final static int __ID_child_type = CollectModel_.child_type.id;
    private final static int __ID_source_id = CollectModel_.source_id.id;
    private final static int __ID_up_time = CollectModel_.up_time.id;
    private final static int __ID_content = CollectModel_.content.id;
    private final static int __ID_source_table_name = CollectModel_.source_table_name.id;
    private final static int __ID_from = CollectModel_.from.id;
    private final static int __ID_attach = CollectModel_.attach.id;
    private final static int __ID_uname = CollectModel_.uname.id;
    private final static int __ID_avatar = CollectModel_.avatar.id;
    private final static int __ID_myUid = CollectModel_.myUid.id;

    public CollectModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CollectModel_.__INSTANCE, boxStore);
    }
}

/*
 * Writes ChatItemBean objects into ObjectBox. put first stores a pending RoomInfoBean target of
 * the ToOne relation through a cursor for that entity. It then sends the four string fields, and
 * finally the time, the relation's target id and two ints in a call that returns the assigned id.
 * After the id is written back, the entity is given the store reference its relation needs.
 */
package com.m.seek.android.model.database.chat;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ChatItemBeanCursor extends Cursor<ChatItemBean> {

    private final static ChatItemBean_.ChatItemBeanIdGetter ID_GETTER = ChatItemBean_.__ID_GETTER;


    private final static int __ID_roomId = ChatItemBean_.roomId.id;
    private final static int __ID_content = ChatItemBean_.content.id;
    private final static int __ID_createTime = ChatItemBean_.createTime.id;
    private final static int __ID_room_type = ChatItemBean_.room_type.id;
    private final static int __ID_uid = ChatItemBean_.uid.id;
    private final static int __ID_myUid = ChatItemBean_.myUid.id;
    private final static int __ID_unReadNum = ChatItemBean_.unReadNum.id;
    private final static int __ID_roomInfoBeanToOneId = ChatItemBean_.roomInfoBeanToOneId.id;

    public ChatItemBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChatItemBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ChatItemBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ChatItemBean entity) {
        {
            // handle relation ToOne
            ToOne<RoomInfoBean> relation = entity.roomInfoBeanToOne;
            // The related object is put only when the relation reports that its target still needs
            // storing; a null relation skips this block.
            if (relation != null && relation.internalRequiresPutTarget()) {
                Cursor toOneCursor = getRelationTargetCursor(RoomInfoBean.class);
                try {
                    // put & attach roomInfoBeanToOne
                    relation.internalPutTarget(toOneCursor);
                } finally {
                    // Closed in finally, so the borrowed cursor is released even when putting the
                    // target throws.
                    toOneCursor.close();
                }
            }
        }
        // This runs after the relation block, so the target id sent in the final call already
        // reflects a newly stored RoomInfoBean.
        String roomId = entity.getRoomId();
        // The suffixes follow each Property's index: roomId 1, content 2, uid 5, myUid 6. A null
        // string gets id 0 instead of its real id.
        int __id1 = roomId != null ? __ID_roomId : 0;
        String content = entity.getContent();
        int __id2 = content != null ? __ID_content : 0;
        String uid = entity.getUid();
        int __id5 = uid != null ? __ID_uid : 0;
        String myUid = entity.getMyUid();
        int __id6 = myUid != null ? __ID_myUid : 0;
        // flag 1: first part of a multi-part put
        collect400000(this.cursor, 0, 1,
                __id1, roomId, __id2, content, __id5, uid, __id6, myUid);

        // flag 2: completes the put
        long __assignedId = collect313311(this.cursor, entity.getId(), 2,
                0, null, 0, null, 0, null, 0, null,
                __ID_createTime, entity.getCreateTime(),
                __ID_roomInfoBeanToOneId, entity.roomInfoBeanToOne.getTargetId(),
                __ID_room_type, entity.getRoom_type(),
                __ID_unReadNum, entity.getUnReadNum(), 0, 0,
                0, 0, 0, 0.0F,
                0, 0.0);
        // After the id is written back, attachEntity sets __boxStore so the ToOne on this object
        // can load its target later.
        entity.setId(__assignedId);
        attachEntity(entity);
        return __assignedId;
    }

    private void attachEntity(ChatItemBean entity) {
        // boxStoreForEntities is inherited from ObjectBox's Cursor.
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Referenced by ChatItemBean_.__CURSOR_FACTORY, which is how the store creates cursors for
     * ChatItemBean.
     */
    static final class Factory implements CursorFactory<ChatItemBean> {
        @Override
        public Cursor<ChatItemBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ChatItemBeanCursor(tx, cursor, boxStore);
        }
    }
}

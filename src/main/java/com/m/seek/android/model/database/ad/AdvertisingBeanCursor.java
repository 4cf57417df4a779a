/*
 * Writes AdvertisingBean objects into ObjectBox through its native collect calls. put reads every
 * field from the entity and sends the strings in two batches of four. A final call carries the
 * last string and the three int fields, and returns the stored id, which is then written back into
 * the entity. The property ids come from AdvertisingBean_, and Factory lets the store create this
 * cursor inside a transaction.
 */
package com.m.seek.android.model.database.ad;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AdvertisingBeanCursor extends Cursor<AdvertisingBean> {

    private final static AdvertisingBean_.AdvertisingBeanIdGetter ID_GETTER = AdvertisingBean_.__ID_GETTER;


    /**
     * Resolved once when the class loads, so put does not read the Property objects on every
     * write.
     */
    private final static int __ID_ad_id = AdvertisingBean_.ad_id.id;
    private final static int __ID_url = AdvertisingBean_.url.id;
    private final static int __ID_type = AdvertisingBean_.type.id;
    private final static int __ID_cover = AdvertisingBean_.cover.id;
    private final static int __ID_content = AdvertisingBean_.content.id;
    private final static int __ID_click_callback = AdvertisingBean_.click_callback.id;
    private final static int __ID_fileUri = AdvertisingBean_.fileUri.id;
    private final static int __ID_read = AdvertisingBean_.read.id;
    private final static int __ID_time = AdvertisingBean_.time.id;
    private final static int __ID_action = AdvertisingBean_.action.id;
    private final static int __ID_endTime = AdvertisingBean_.endTime.id;
    private final static int __ID_myUid = AdvertisingBean_.myUid.id;

    public AdvertisingBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AdvertisingBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AdvertisingBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AdvertisingBean entity) {
        String ad_id = entity.getAd_id();
        // A null string is paired with property id 0 instead of its real id, the same 0 used for
        // the unused slots of the final call.
        int __id1 = ad_id != null ? __ID_ad_id : 0;
        String url = entity.getUrl();
        int __id2 = url != null ? __ID_url : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        String cover = entity.getCover();
        int __id4 = cover != null ? __ID_cover : 0;
        // flag 1: first part of a multi-part put
        collect400000(this.cursor, 0, 1,
                __id1, ad_id, __id2, url, __id3, type, __id4, cover);

        String content = entity.getContent();
        int __id5 = content != null ? __ID_content : 0;
        String click_callback = entity.getClick_callback();
        int __id6 = click_callback != null ? __ID_click_callback : 0;
        String fileUri = entity.getFileUri();
        int __id7 = fileUri != null ? __ID_fileUri : 0;
        String action = entity.getAction();
        int __id8 = action != null ? __ID_action : 0;
        // Flag 0 adds four more strings to the put opened by the first call without finishing it,
        // so these calls must keep this order on the same cursor.
        collect400000(this.cursor, 0, 0,
                __id5, content, __id6, click_callback, __id7, fileUri, __id8, action);

        // myUid fills the only used string slot of the final call. read, time and endTime go in
        // the integer slots, and the remaining slots get id 0 with null or zero values.
        String myUid = entity.getMyUid();
        int __id9 = myUid != null ? __ID_myUid : 0;
        // flag 2: completes the put
        long __assignedId = collect313311(this.cursor, entity.getId(), 2,
                __id9, myUid, 0, null, 0, null, 0, null,
                __ID_read, entity.getRead(),
                __ID_time, entity.getTime(),
                __ID_endTime, entity.getEndTime(),
                0, 0, 0, 0,
                0, 0, 0, 0.0F,
                0, 0.0);
        // With the assigned id stored in the entity, a later put of the same object updates that
        // row instead of adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Referenced by AdvertisingBean_.__CURSOR_FACTORY, which is how the store obtains cursors for
     * this entity.
     */
    static final class Factory implements CursorFactory<AdvertisingBean> {
        @Override
        public Cursor<AdvertisingBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AdvertisingBeanCursor(tx, cursor, boxStore);
        }
    }
}

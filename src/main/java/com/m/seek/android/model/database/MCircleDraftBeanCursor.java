/*
 * Writes MCircleDraftBean objects into the ObjectBox store. put reads each value through its
 * getter, pairs it with the property id taken from MCircleDraftBean_, and sends the pairs to the
 * native cursor in batches. The last batch returns the stored id. The Factory builds one of these
 * cursors for a given transaction. Property ids and the id getter are read once, as static
 * constants, from MCircleDraftBean_, so every property written here must be declared there.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.ArrayList;

/**
 * Cursor for MCircleDraftBean.
 */
public final class MCircleDraftBeanCursor extends Cursor<MCircleDraftBean> {

    /**
     * Turns the ArrayList imageList into the single value stored for it. Each cursor instance has
     * its own converter.
     */
    private final MCircleDraftBean.StringConverter imageListConverter = new MCircleDraftBean.StringConverter();
    private static final MCircleDraftBean_.MCircleDraftBeanIdGetter ID_GETTER = MCircleDraftBean_.__ID_GETTER;

    /**
     * Each constant is the model property id, not the position in the property list. For example,
     * myUid has id 17 although it is the second property.
     */
    private static final int __ID_myUid = MCircleDraftBean_.myUid.id;
    private static final int __ID_content = MCircleDraftBean_.content.id;
    private static final int __ID_title = MCircleDraftBean_.title.id;
    private static final int __ID_hasImage = MCircleDraftBean_.hasImage.id;
    private static final int __ID_hasVideo = MCircleDraftBean_.hasVideo.id;
    private static final int __ID_ctime = MCircleDraftBean_.ctime.id;
    private static final int __ID_imageList = MCircleDraftBean_.imageList.id;
    private static final int __ID_videoPath = MCircleDraftBean_.videoPath.id;
    private static final int __ID_isDraftSend = MCircleDraftBean_.isDraftSend.id;
    private static final int __ID_feed_id = MCircleDraftBean_.feed_id.id;
    private static final int __ID_channel_id = MCircleDraftBean_.channel_id.id;
    private static final int __ID_channel_name = MCircleDraftBean_.channel_name.id;
    private static final int __ID_type = MCircleDraftBean_.type.id;
    private static final int __ID_latitude = MCircleDraftBean_.latitude.id;
    private static final int __ID_longitude = MCircleDraftBean_.longitude.id;
    private static final int __ID_address = MCircleDraftBean_.address.id;


    /**
     * Binds this cursor to the transaction and native cursor handle that the Factory passes in.
     */
    public MCircleDraftBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MCircleDraftBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MCircleDraftBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MCircleDraftBean entity) {
        // A string whose value is null gets property id 0. Id 0 tells the collect call to skip
        // that slot, so nothing is written for the null field.
        String myUid = entity.getMyUid();
        int __id17 = myUid != null ? __ID_myUid : 0;
        String content = entity.getContent();
        int __id2 = content != null ? __ID_content : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String ctime = entity.getCtime();
        int __id6 = ctime != null ? __ID_ctime : 0;
        // First batch: flag 1 opens a new put. Each collect400000 call carries up to four string
        // slots.
        collect400000(cursor, 0, 1, __id17, myUid, __id2, content, __id3, title, __id6, ctime);

        ArrayList<String> imageList = entity.getImageList();
        int __id7 = imageList != null ? __ID_imageList : 0;
        String videoPath = entity.getVideoPath();
        int __id8 = videoPath != null ? __ID_videoPath : 0;
        String feed_id = entity.getFeed_id();
        int __id10 = feed_id != null ? __ID_feed_id : 0;
        String channel_name = entity.getChannel_name();
        int __id12 = channel_name != null ? __ID_channel_name : 0;
        // Middle batch (flag 0). imageList is converted only when it is non-null: a null list
        // gives id 0 and a null value, so the converter is never called with null.
        collect400000(cursor, 0, 0,
                __id7, __id7 != 0 ? imageListConverter.convertToDatabaseValue(imageList) : null,
                __id8, videoPath,
                __id10, feed_id,
                __id12, channel_name);

        String latitude = entity.getLatitude();
        int __id14 = latitude != null ? __ID_latitude : 0;
        String longitude = entity.getLongitude();
        int __id15 = longitude != null ? __ID_longitude : 0;
        String address = entity.getAddress();
        int __id16 = address != null ? __ID_address : 0;

        // Closing call, with flag 2, completes the put. It carries the last three strings plus the
        // two ints and three booleans, and booleans are written as 1 or 0. Unused slots have id 0.
        // An entity.id of 0 makes the store assign a new id; any other value replaces that row.
        long __assignedId = collect313311(cursor, entity.id, 2, __id14, latitude, __id15, longitude, __id16, address, 0, null, __ID_channel_id, entity.getChannel_id(), __ID_type, entity.getType(), __ID_hasImage, entity.isHasImage() ? 1 : 0, __ID_hasVideo, entity.isHasVideo() ? 1 : 0, __ID_isDraftSend, entity.isDraftSend() ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writes the assigned id back to the object, so putting the same object again updates the
        // same row.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Exposed through MCircleDraftBean_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<MCircleDraftBean> {
        @Override
        public Cursor<MCircleDraftBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MCircleDraftBeanCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes MHuiHaoHaoDetailListModel objects into ObjectBox. put turns the list into its JSON string
 * with a ResultConverter and passes it, together with uid and the entity id, in one native collect
 * call. It then stores the returned id back into the entity. The Factory is what
 * MHuiHaoHaoDetailListModel_ hands out so ObjectBox can create these cursors.
 */
package com.m.seek.android.model.database.mhuihao;

import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class MHuiHaoHaoDetailListModelCursor extends Cursor<MHuiHaoHaoDetailListModel> {
    private final MHuiHaoHaoDetailListModel.ResultConverter listConverter = new MHuiHaoHaoDetailListModel.ResultConverter();
    private static final MHuiHaoHaoDetailListModel_.MHuiHaoHaoDetailListModelIdGetter ID_GETTER = MHuiHaoHaoDetailListModel_.__ID_GETTER;

    /**
     * Property ids are copied from MHuiHaoHaoDetailListModel_, so that class must be initialised
     * before this one.
     */
    private static final int __ID_uid = MHuiHaoHaoDetailListModel_.uid.id;
    private static final int __ID_list = MHuiHaoHaoDetailListModel_.list.id;

    public MHuiHaoHaoDetailListModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MHuiHaoHaoDetailListModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MHuiHaoHaoDetailListModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MHuiHaoHaoDetailListModel entity) {
        List<ResultBean> list = entity.list;
        // A property id of 0 tells the collect call to skip that slot, so a null list writes no
        // list value.
        int listPropertyId = list != null ? __ID_list : 0;
        String listJson = listPropertyId != 0 ? listConverter.convertToDatabaseValue(list) : null;
        long uid = entity.uid;

        // Unused slots are passed as id 0 with null or zero values. The returned id is the one the
        // row now has, whether new or reused.
        long id = collect313311(this.cursor, entity.id,
                3, listPropertyId, listJson, 0, null, 0, null, 0, null, __ID_uid, uid, 0, 0L,
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = id;
        return id;
    }

    static final class Factory implements CursorFactory<MHuiHaoHaoDetailListModel> {
        Factory() {
        }

        @Override
        public Cursor<MHuiHaoHaoDetailListModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MHuiHaoHaoDetailListModelCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

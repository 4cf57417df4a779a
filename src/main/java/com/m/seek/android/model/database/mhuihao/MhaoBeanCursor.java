/*
 * Writes MhaoBean objects into ObjectBox through two native collect calls that together make one
 * record. The first carries account_id, niName, description and upTime. The second carries the
 * other three strings, uid, both flags and the entity id, and returns the id that put stores back
 * into the entity. The property ids come from MhaoBean_, and the Factory lets MhaoBean_ create
 * this cursor per transaction.
 */
package com.m.seek.android.model.database.mhuihao;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MhaoBeanCursor extends Cursor<MhaoBean> {
    private static final MhaoBean_.MhaoBeanIdGetter ID_GETTER = MhaoBean_.__ID_GETTER;

    private static final int __ID_account_id = MhaoBean_.account_id.id;
    private static final int __ID_niName = MhaoBean_.niName.id;
    private static final int __ID_description = MhaoBean_.description.id;
    private static final int __ID_upTime = MhaoBean_.upTime.id;
    private static final int __ID_account_id_pwd = MhaoBean_.account_id_pwd.id;
    private static final int __ID_avatar = MhaoBean_.avatar.id;
    private static final int __ID_qr_code = MhaoBean_.qr_code.id;
    private static final int __ID_unread = MhaoBean_.unread.id;
    private static final int __ID_disable = MhaoBean_.disable.id;
    private static final int __ID_uid = MhaoBean_.uid.id;

    public MhaoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MhaoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MhaoBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(MhaoBean entity) {
        String account_id = entity.getAccount_id();
        // A null string gets property id 0, which makes the collect call skip it, so that column
        // is left unset.
        int accountIdPropertyId = account_id != null ? __ID_account_id : 0;
        String niName = entity.getNiName();
        int niNamePropertyId = niName != null ? __ID_niName : 0;
        String description = entity.getDescription();
        int descriptionPropertyId = description != null ? __ID_description : 0;
        String upTime = entity.getUpTime();
        int upTimePropertyId = upTime != null ? __ID_upTime : 0;
        // Called with id 0. The entity id goes only into the second call, whose result is the
        // final id.
        collect400000(this.cursor, 0L, 1, accountIdPropertyId, account_id, niNamePropertyId, niName, descriptionPropertyId, description, upTimePropertyId, upTime);
        String account_id_pwd = entity.getAccount_id_pwd();
        int accountIdPwdPropertyId = account_id_pwd != null ? __ID_account_id_pwd : 0;
        String avatar = entity.getAvatar();
        int avatarPropertyId = avatar != null ? __ID_avatar : 0;
        String qr_code = entity.getQr_code();
        int qrCodePropertyId = qr_code != null ? __ID_qr_code : 0;
        // uid, unread and disable are always written, with the booleans as 1L for true and 0L for
        // false. The fourth string slot is unused.
        long id = collect313311(this.cursor, entity.id, 2, accountIdPwdPropertyId, account_id_pwd, avatarPropertyId, avatar, qrCodePropertyId, qr_code, 0, null, __ID_uid, entity.getUid(), __ID_unread, entity.isUnread()?1L:0L, __ID_disable, entity.isDisable()?1L:0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = id;
        return id;
    }

    static final class Factory implements CursorFactory<MhaoBean> {
        Factory() {
        }

        @Override
        public Cursor<MhaoBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MhaoBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

/*
 * Writes LoginBean objects to ObjectBox using two native calls. The first carries four string
 * properties; the second carries the remaining three strings, the boolean islogin and the entity
 * id, and closes the put. The id ObjectBox returns is stored back through setId, so a new
 * LoginBean holds its assigned id after the write. Null strings are sent with property id 0 and so
 * are not stored.
 */
package com.m.seek.android.model.database;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for Entity class LoginBean
 */
public final class LoginBeanCursor extends Cursor<LoginBean> {

    static final class Factory implements CursorFactory<LoginBean> {
        @Override
        public Cursor<LoginBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new LoginBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final LoginBean_.LoginBeanIdGetter ID_GETTER = LoginBean_.__ID_GETTER;


    /**
     * Property ids are cached from LoginBean_ once when the class loads; put uses them in every
     * call.
     */
    private static final int __ID_oauth_token = LoginBean_.oauth_token.id;
    private static final int __ID_oauth_token_secret = LoginBean_.oauth_token_secret.id;
    private static final int __ID_user_id = LoginBean_.user_id.id;
    private static final int __ID_uid = LoginBean_.uid.id;
    private static final int __ID_uid_pwd = LoginBean_.uid_pwd.id;
    private static final int __ID_user_id_pwd = LoginBean_.user_id_pwd.id;
    private static final int __ID_user_qr_code = LoginBean_.user_qr_code.id;
    private static final int __ID_islogin = LoginBean_.islogin.id;

    public LoginBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LoginBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LoginBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the object, sets its (new) ID on it and returns that ID.
     */
    @Override
    public final long put(LoginBean entity) {
        String oauth_token = entity.getOauth_token();
        int __id_oauth_token = oauth_token != null ? __ID_oauth_token : 0;
        String oauth_token_secret = entity.getOauth_token_secret();
        int __id_oauth_token_secret = oauth_token_secret != null ? __ID_oauth_token_secret : 0;
        String user_id = entity.getUser_id();
        int __id_user_id = user_id != null ? __ID_user_id : 0;
        String uid = entity.getUid();
        int __id_uid = uid != null ? __ID_uid : 0;

        // Flag 1 starts the put, and the id 0L is a placeholder because the real id goes in the
        // closing call.
        collect400000(
                this.cursor, 0L, 1,
                __id_oauth_token, oauth_token,
                __id_oauth_token_secret, oauth_token_secret,
                __id_user_id, user_id,
                __id_uid, uid);

        String uid_pwd = entity.getUid_pwd();
        int __id_uid_pwd = uid_pwd != null ? __ID_uid_pwd : 0;
        String user_id_pwd = entity.getUser_id_pwd();
        int __id_user_id_pwd = user_id_pwd != null ? __ID_user_id_pwd : 0;
        String user_qr_code = entity.getUser_qr_code();
        int __id_user_qr_code = user_qr_code != null ? __ID_user_qr_code : 0;
        // Flag 2 ends the put with the entity id. The fourth string slot is unused (id 0, null),
        // and every trailing slot passes id 0, so nothing is written there. islogin is stored as a
        // long, 1 for true and 0 for false, always under its own property id because a boolean has
        // no null case.
        long __result = collect313311(cursor, entity.getId(), 2, __id_uid_pwd, uid_pwd, __id_user_id_pwd, user_id_pwd,
                __id_user_qr_code, user_qr_code, 0, null, __ID_islogin, entity.isIslogin() ? 1L : 0L, 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update this row instead of
        // adding another.
        entity.setId(__result);
        return __result;
    }
}

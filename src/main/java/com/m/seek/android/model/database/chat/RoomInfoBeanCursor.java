/*
 * Writes RoomInfoBean objects into the native ObjectBox store. Property ids are read once from
 * RoomInfoBean_ into static fields. The three converters from RoomInfoBean turn the notice,
 * assistant and member fields into JSON text. put sends every column in four collect calls that
 * together form one write. ObjectBox makes a cursor for a transaction through the Factory, and
 * getId reads keys through the id getter shared by RoomInfoBean_.
 */
package com.m.seek.android.model.database.chat;

import com.m.seek.android.model.chat.GroupAssistantBean;
import com.m.seek.android.model.chat.GroupBoardBean;
import com.m.seek.android.model.chat.GroupMemberBean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class RoomInfoBeanCursor extends Cursor<RoomInfoBean> {

    private final static RoomInfoBean_.RoomInfoBeanIdGetter ID_GETTER = RoomInfoBean_.__ID_GETTER;

    /**
     * Property ids are cached when the class loads, because the collect calls take numeric ids
     * rather than Property objects.
     */
    private final static int __ID_list_id = RoomInfoBean_.list_id.id;
    private final static int __ID_from_uid = RoomInfoBean_.from_uid.id;
    private final static int __ID_group_type = RoomInfoBean_.group_type.id;
    private final static int __ID_room_type = RoomInfoBean_.room_type.id;
    private final static int __ID_title = RoomInfoBean_.title.id;
    private final static int __ID_member_num = RoomInfoBean_.member_num.id;
    private final static int __ID_logo = RoomInfoBean_.logo.id;
    private final static int __ID_logo_url = RoomInfoBean_.logo_url.id;
    private final static int __ID_limit_add_member = RoomInfoBean_.limit_add_member.id;
    private final static int __ID_show_levelup_btn = RoomInfoBean_.show_levelup_btn.id;
    private final static int __ID_need_audit = RoomInfoBean_.need_audit.id;
    private final static int __ID_need_id_verify = RoomInfoBean_.need_id_verify.id;
    private final static int __ID_group_board = RoomInfoBean_.group_board.id;
    private final static int __ID_list_id_pwd = RoomInfoBean_.list_id_pwd.id;
    private final static int __ID_assistant = RoomInfoBean_.assistant.id;
    private final static int __ID_is_mute = RoomInfoBean_.is_mute.id;
    private final static int __ID_is_top = RoomInfoBean_.is_top.id;
    private final static int __ID_save_in_contacts = RoomInfoBean_.save_in_contacts.id;
    private final static int __ID_group_level = RoomInfoBean_.group_level.id;
    private final static int __ID_show_assistant = RoomInfoBean_.show_assistant.id;
    private final static int __ID_banned_group_notice = RoomInfoBean_.banned_group_notice.id;
    private final static int __ID_banned_words = RoomInfoBean_.banned_words.id;
    private final static int __ID_memebrs = RoomInfoBean_.memebrs.id;
    private final static int __ID_myUid = RoomInfoBean_.myUid.id;
    private final static int __ID_mtime = RoomInfoBean_.mtime.id;
    /**
     * Each cursor has its own converters; put calls them only when the field is non-null.
     */
    private final RoomInfoBean.ConvertGroupBroad group_boardConverter = new RoomInfoBean.ConvertGroupBroad();
    private final RoomInfoBean.ConvertAssistant assistantConverter = new RoomInfoBean.ConvertAssistant();
    private final RoomInfoBean.ConvertGroupMember memebrsConverter = new RoomInfoBean.ConvertGroupMember();
    /**
     * ObjectBox calls createCursor with the transaction, the native cursor handle and the store;
     * the new cursor wraps them together with RoomInfoBean_'s metadata.
     */
    static final class Factory implements CursorFactory<RoomInfoBean> {
        @Override
        public Cursor<RoomInfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new RoomInfoBeanCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public RoomInfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RoomInfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RoomInfoBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Every column is sent as an id and value pair. An id of 0 marks the slot as empty, which is
     * how null strings and null converted fields are left out. The first call passes flag 1, and
     * the last passes the entity's current id with flag 2 to complete the write; the calls in
     * between pass 0, and their results are ignored. Only the last call's return value, the stored
     * id, is kept and written back into the entity, so a new bean with id 0 learns the id it was
     * assigned.
     */
    @Override
    public final long put(RoomInfoBean entity) {
        String list_id = entity.getList_id();
        int __id15 = list_id != null ? __ID_list_id : 0;
        String from_uid = entity.getFrom_uid();
        int __id17 = from_uid != null ? __ID_from_uid : 0;
        String room_type = entity.getRoom_type();
        int __id11 = room_type != null ? __ID_room_type : 0;
        String title = entity.getTitle();
        int __id12 = title != null ? __ID_title : 0;
        // list_id, from_uid, room_type and title fill the four string slots of this call.
        collect400000(cursor, 0, 1, __id15, list_id, __id17, from_uid, __id11, room_type, __id12, title);
        String member_num = entity.getMember_num();
        int member_num1 = member_num != null ? __ID_member_num : 0;
        String logo = entity.getLogo();
        int logo1 = logo != null ? __ID_logo : 0;
        String logo_url = entity.getLogo_url();
        int logo_url1 = logo_url != null ? __ID_logo_url : 0;
        String limit_add_member = entity.getLimit_add_member();
        int limit_add_memebr = limit_add_member != null ? __ID_limit_add_member : 0;
        collect400000(cursor, 0, 0, member_num1, member_num, logo1, logo, logo_url1, logo_url, limit_add_memebr, limit_add_member);
        GroupBoardBean group_board = entity.getGroup_board();
        int group_board1 = group_board != null ? __ID_group_board : 0;
        String list_id_pwd = entity.getList_id_pwd();
        int list_id_pwd1 = list_id_pwd != null ? __ID_list_id_pwd : 0;
        List<GroupAssistantBean> assistant = entity.getAssistant();
        int assistant1 = assistant != null ? __ID_assistant : 0;
        List<GroupMemberBean> memebrs = entity.getMemebrs();
        int memebrs1 = memebrs != null ? __ID_memebrs : 0;
        // A converted value is computed only when its id is non-zero, so a null notice or list is
        // never passed to its converter.
        collect400000(
                cursor, 0, 0,
                group_board1, group_board1 != 0 ? group_boardConverter.convertToDatabaseValue(group_board) : null,
                list_id_pwd1, list_id_pwd,
                assistant1, assistant1 != 0 ? assistantConverter.convertToDatabaseValue(assistant) : null,
                memebrs1, memebrs1 != 0 ? memebrsConverter.convertToDatabaseValue(memebrs) : null);
        String myUid = entity.getMyUid();
        int __id24 = myUid != null ? __ID_myUid : 0;
        String mtime = entity.getMtime();
        int __id25 = mtime != null ? __ID_mtime : 0;
        // myUid and mtime take two of the string slots, the int settings from group_type to is_top
        // fill the numeric slots, and the trailing 0 pairs are unused.
        collect313311(cursor, 0, 0, __id24, myUid, __id25, mtime, 0, null, 0, null, __ID_group_type, entity.getGroup_type(), __ID_show_levelup_btn, entity.getShow_levelup_btn(), __ID_need_audit, entity.getNeed_audit(), __ID_need_id_verify, entity.getNeed_id_verify(), __ID_is_mute, entity.getIs_mute(), __ID_is_top, entity.getIs_top(), 0, 0, 0, 0);
        // The remaining five int settings are added here. This call carries the key, so a non-zero
        // id makes the write update that row.
        long id = collect313311(cursor, entity.getId(), 2, 0, null, 0, null, 0, null, 0, null, __ID_save_in_contacts, entity.getSave_in_contacts(), __ID_group_level, entity.getGroup_level(), __ID_show_assistant, entity.getShow_assistant(), __ID_banned_group_notice, entity.getBanned_group_notice(), __ID_banned_words, entity.getBanned_words(), 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
}

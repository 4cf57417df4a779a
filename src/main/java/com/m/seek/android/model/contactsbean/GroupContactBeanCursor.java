/*
 * Writes GroupContactBean objects into ObjectBox. put passes the field values to the native store,
 * keyed by the property ids from GroupContactBean_, and writes the assigned id back onto the bean.
 * GroupContactBean_ hands the Factory to ObjectBox so it can create these cursors inside a
 * transaction.
 */
package com.m.seek.android.model.contactsbean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class GroupContactBeanCursor extends Cursor<GroupContactBean> {

  private static final GroupContactBean_.GroupContactBeanIdGetter ID_GETTER = GroupContactBean_.__ID_GETTER;

  /**
   * Property ids are read once from GroupContactBean_ when the class loads and must match the ids
   * declared there.
   */
  private static final int __ID_list_id = GroupContactBean_.list_id.id;
  private static final int __ID_master_uid = GroupContactBean_.master_uid.id;
  private static final int __ID_member_num = GroupContactBean_.member_num.id;
  private static final int __ID_title = GroupContactBean_.title.id;
  private static final int __ID_logo_url = GroupContactBean_.logo_url.id;
  private static final int __ID_group_level = GroupContactBean_.group_level.id;
  private static final int __ID_group = GroupContactBean_.group.id;
  private static final int __ID_last_active = GroupContactBean_.last_active.id;
  private static final int __ID_myUid = GroupContactBean_.myUid.id;


  public GroupContactBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, GroupContactBean_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(GroupContactBean entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(GroupContactBean entity) {
    String title = entity.getTitle();
    // A null string gets property id 0, which marks its slot as unused, so nothing is written for
    // that property.
    int __id5 = title != null ? __ID_title : 0;
    String logo_url = entity.getLogo_url();
    int __id6 = logo_url != null ? __ID_logo_url : 0;
    String group_level = entity.getGroup_level();
    int __id7 = group_level != null ? __ID_group_level : 0;
    String group = entity.getGroup();
    int __id8 = group != null ? __ID_group : 0;
    // The put spans two calls. The first call (flag 1) sends the four strings. The second call
    // (flag 2) sends myUid and the numbers, completes the put and returns the id. An entity id of
    // 0 makes the store insert a new row and assign the id.
    collect400000(cursor, 0L, 1, __id5, title, __id6, logo_url, __id7, group_level, __id8, group);
    String myUid = entity.getMyUid();
    int __id10 = myUid != null ? __ID_myUid : 0;
    long __assignedId = collect313311(cursor, entity.getId(), 2,
        __id10, myUid, 0, null, 0, null, 0, null,
            __ID_last_active, entity.getLast_active(), __ID_list_id, entity.getList_id(), __ID_master_uid, entity.getMaster_uid(), __ID_member_num, entity.getMember_num(), 0, 0,
            0, 0, 0, 0.0F, 0, 0.0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<GroupContactBean> {
    @Override
    public Cursor<GroupContactBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new GroupContactBeanCursor(tx, cursor, boxStore);
    }
  }
}

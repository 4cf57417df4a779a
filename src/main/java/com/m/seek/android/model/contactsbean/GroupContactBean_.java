/*
 * Describes the GroupContactBean entity to ObjectBox: its names, its entity id, one Property per
 * stored field, the id getter and the cursor factory. GroupContactBeanCursor reads property ids
 * from here, and GroupContactBean passes the Property constants myUid and title to DbHelper as
 * query conditions.
 */
package com.m.seek.android.model.contactsbean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class GroupContactBean_ implements EntityInfo<GroupContactBean> {

  public static final String __DB_NAME = "GroupContactBean";

  public static final int __ENTITY_ID = 28;

  public static final String __ENTITY_NAME = "GroupContactBean";

  public static final Class<GroupContactBean> __ENTITY_CLASS = GroupContactBean.class;

  public static final CursorFactory<GroupContactBean> __CURSOR_FACTORY = new GroupContactBeanCursor.Factory();

  static final GroupContactBeanIdGetter __ID_GETTER = new GroupContactBeanIdGetter();

  /**
   * Property arguments are ordinal, property id, Java type and name; the id property also passes
   * true and its database name. Ordinals 0 to 9 match the positions in __ALL_PROPERTIES, and
   * property ids 1 to 10 are the ids the cursor writes under, so both sequences must stay in step
   * when a field is added.
   */
  public final static Property id = new Property(0, 1, long.class, "id", true, "id");


  public final static Property list_id = new Property(1, 2, int.class, "list_id");

  public final static Property master_uid = new Property(2, 3, int.class, "master_uid");

  public final static Property member_num = new Property(3, 4, int.class, "member_num");

  public final static Property title = new Property(4, 5, String.class, "title");

  public final static Property logo_url = new Property(5, 6, String.class, "logo_url");

  public final static Property group_level = new Property(6, 7, String.class, "group_level");

  public final static Property group = new Property(7, 8, String.class, "group");
  public final static Property last_active = new Property(8, 9, long.class, "last_active");

  public final static Property myUid = new Property(9, 10, String.class, "myUid");

  public final static Property[] __ALL_PROPERTIES =
          {id, list_id, master_uid, member_num, title, logo_url, group_level, group, last_active, myUid};


  /**
   * The key property that getIdProperty returns; it is the same object as id above.
   */
  public final static Property __ID_PROPERTY = id;

  public final static GroupContactBean_ __INSTANCE = new GroupContactBean_();

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Class<GroupContactBean> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<GroupContactBean> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<GroupContactBean> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Backs the cursor's getId by reading the bean's id field, which is 0 for a bean that has not
   * yet been put.
   */
  static final class GroupContactBeanIdGetter implements IdGetter<GroupContactBean> {
    @Override
    public long getId(GroupContactBean object) {
      return object.getId();
    }
  }
}

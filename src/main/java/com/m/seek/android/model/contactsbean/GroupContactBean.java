/*
 * Stores the signed-in user's group list as ObjectBox entities through DbHelper. setList_id stamps
 * each row with the session uid in myUid, so queryAll and queryBytitleLike return only rows for
 * that user. saveAll replaces the stored set on a background thread, while the queries run on the
 * caller's thread.
 */
package com.m.seek.android.model.contactsbean;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.task.TaskExecutor;

import io.objectbox.annotation.Entity;

import java.util.List;

@Entity
public class GroupContactBean {
    /**
     * ObjectBox key: 0 on a new bean, then filled in by the cursor's put.
     */
    private long id;
    private int list_id;
    private long last_active;
    private int master_uid;
    private int member_num;
    private String title;
    private String logo_url;
    private String group_level;
    private String group;
    /**
     * 当前使用者的UID
     */
    private String myUid;


    /**
     * A null list does nothing. Inside the task the stored rows are cleared before the list is
     * put, because the reverse order would delete the new rows as well. Because the task runs on
     * TaskExecutor, a queryAll made right after this call may still see the old rows.
     */
    public static void saveAll(final List<GroupContactBean> groupContactBeanList) {
        if (groupContactBeanList != null) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    DbHelper.getInstance().removeAll(GroupContactBean.class);
                    DbHelper.getInstance().putList(GroupContactBean.class, groupContactBeanList);
                }
            });
        }
    }

    public static List<GroupContactBean> queryAll() {
        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        return DbHelper.getInstance().query(GroupContactBean.class, GroupContactBean_.myUid, myUid);
    }

    /**
     * Applies the same uid filter as queryAll, plus a like match of title against the given text
     * inside DbHelper.queryLikeName.
     */
    public static List<GroupContactBean> queryBytitleLike(String title) {
        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        return DbHelper.getInstance().queryLikeName(GroupContactBean.class, GroupContactBean_.myUid, myUid, GroupContactBean_.title, title);
    }

    public GroupContactBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public int getList_id() {
        return list_id;
    }

    /**
     * Setting the list id also stamps myUid with the current session uid. A bean built this way
     * before saveAll therefore carries the uid that queryAll filters on.
     */
    public void setList_id(int list_id) {
        this.list_id = list_id;
        this.myUid = String.valueOf(SessionManager.getInstance().getUid());
    }

    public long getLast_active() {
        return last_active;
    }

    public void setLast_active(long last_active) {
        this.last_active = last_active;
    }

    public int getMaster_uid() {
        return master_uid;
    }

    public void setMaster_uid(int master_uid) {
        this.master_uid = master_uid;
    }

    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getGroup_level() {
        return group_level;
    }

    public void setGroup_level(String group_level) {
        this.group_level = group_level;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}

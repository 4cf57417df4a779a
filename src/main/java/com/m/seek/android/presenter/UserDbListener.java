/*
 * Callbacks for saving or deleting user database records, singly or as a list.
 */
package com.m.seek.android.presenter;

import com.m.seek.android.model.database.UserDBBean;

import java.util.List;

public interface UserDbListener  {
    public void saveUser(UserDBBean user);

    public void deleteUser(UserDBBean user);

    public void saveUsers(List<UserDBBean> users);

    public void deleteUsers(List<UserDBBean> users) ;
}

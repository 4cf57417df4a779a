/*
 * Declares the callbacks a user home page view implements. One fills the header from a
 * UserHomeInfoBean, two report a loaded list or an error message, and three set the block, follow
 * and chat-permission states.
 */
package com.m.seek.android.model;

import com.m.seek.android.model.user.UserHomeInfoBean;

import java.util.List;

/**
 * 用户主页的view，用来对数据进行填充
 */
public interface IUserHomeView {
    public void setUserHeadInfo(UserHomeInfoBean userHomeInfo);

    public void loadUserInfoComplete(List<UserHomeInfoBean> userHomeInfoList);

    public void loadUserInfoError(String msg);

    /**
     * The isSave and followStatus arguments are passed through as given; this interface places no
     * limits on their values.
     */
    public void setUserBlackList(boolean isBlack, boolean isSave);

    public void setUserFollow(int followStatus, boolean isSave);
    //设置聊天权限
    public void setUserMessagePower(int power);

}

package com.m.seek.android.listener;

import android.view.View;

/**
 * 聊天 item 点击事件监听
 */
public interface OnChatItemClickListener {

    /**
     * 点击用户的名片
     */
    void onClickUserCards(View view);

    /**
     * 点击用户的头像
     */
    void onClickUserHead(View view);

    /**
     * 点击群里面人的头像
     */
    void onClickGroupUserHead(View view);
}

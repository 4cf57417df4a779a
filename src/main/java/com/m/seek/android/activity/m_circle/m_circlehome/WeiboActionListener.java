/*
 * Callbacks for following a post and for commenting on it, optionally in reply to one of its
 * comments.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import com.m.seek.android.model.mcircle.MCircleBean;

public interface WeiboActionListener {
    void onFollowWeibo(MCircleBean weibo_all);

    void onCommentWeibo(MCircleBean weibo_all, MCircleBean.CommentInfoBean weibo_comment);
}

/*
 * Declares the callback through which the feed detail data layer reports each request's outcome.
 * Each method is given an HttpError, which is null when the request succeeded.
 */
package com.m.seek.android.activity.m_circle.m_circledetail;

import android.view.View;

import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.UserHomeInfoBean;

import java.util.List;

/**
 * 描述：动态详情的接口
 */
public class CircleDetailContracts {

    interface DetailCallback {
        /**
         * The view passed to followUser comes back unchanged, whether the request succeeded or
         * failed.
         */
        void onFollowResult(HttpError error, View tag);
        void onCommentPosted(MCircleBean.CommentInfoBean comment, HttpError e);
        void onCommentDeleted(HttpError e);
        void onCommentsLoaded(List<MCircleBean.CommentInfoBean> comments, boolean hasMore, boolean refresh, HttpError e);
        void onFeedLoaded(MCircleBean bean, HttpError e);
        void onUserInfoLoaded(UserHomeInfoBean bean, HttpError e);
    }

}

/*
 * Declares the paired callback and request interfaces for feed actions: following a poster,
 * commenting on a post and deleting a comment.
 */
package com.m.seek.android.adapters.m_circle.m_circle_home;

import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;

public class MCircleAdapterContract {
    /**
     * Each callback receives the outcome of one request; the presenter in this package passes null
     * on success and the HttpError otherwise.
     */
    interface View {
        void onFollowWeiboStatus(HttpError error);

        void onDeleteWeiboComment(HttpError error);

        void onCommentWeiboStatus(HttpError error);

    }

    interface Presenter {
        void setCacheKey(String cacheKey);

        void deleteWeiboComment(MCircleBean.CommentInfoBean comment);

        void followWeibo(MCircleBean feedInfoBean);


        void commentWeibo(MCircleBean feedInfoBean, String content, MCircleBean.CommentInfoBean replyComment);
    }

}

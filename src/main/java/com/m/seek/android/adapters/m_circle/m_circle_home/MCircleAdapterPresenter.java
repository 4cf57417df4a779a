/*
 * Sends feed actions to the server as HTTP POSTs and reports each result to the view given at
 * construction. Each method appends an app/act query to the configured API base URL, fills a
 * parameter map and posts it; the callback then calls the matching view method with null on
 * success or the HttpError on failure. Commenting also updates the passed feed bean in place
 * before notifying the view.
 */
package com.m.seek.android.adapters.m_circle.m_circle_home;

import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

public class MCircleAdapterPresenter implements MCircleAdapterContract.Presenter {
    private MCircleAdapterContract.View mView;
    public String mCacheKey;
    /**
     * Request tag passed to all three post calls, marking them as made by this presenter.
     */
    private String mTag = "MCircleAdapterPresenter";

    public MCircleAdapterPresenter(MCircleAdapterContract.View view) {
        mView = view;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    public void deleteWeiboComment(final MCircleBean.CommentInfoBean comment) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=comment_del");
        HashMap<String, String> params = new HashMap<>();
        params.put("commentid", comment.getComment_id());
        HttpRequestUtil.post(mTag, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String statusBean, String actionUrl) {
                mView.onDeleteWeiboComment(null);
            }

            @Override
            public void onError(HttpError error) {
                mView.onDeleteWeiboComment(error);
            }
        });
    }

    @Override
    public void followWeibo(final MCircleBean feedInfoBean) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user_follow&act=follow");
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", feedInfoBean.getUser_info().getUid());
        HttpRequestUtil.post(mTag, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String statusBean, String actionUrl) {
                mView.onFollowWeiboStatus(null);
            }

            @Override
            public void onError(HttpError error) {
                mView.onFollowWeiboStatus(error);
            }
        });
    }


    @Override
    public void commentWeibo(final MCircleBean feedInfoBean, String content, MCircleBean.CommentInfoBean replyComment) {
        // A feed whose comment list is null has nowhere to put the new comment, so no request is
        // sent and a failure toast is shown; the view callback is not called in this case.
        if (feedInfoBean.getComment_info() == null) {
            ToastsUtils.show("评论失败");
            return;
        }
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=comment");
        HashMap<String, String> params = new HashMap<>();
        params.put("feed_id", feedInfoBean.getFeed_id());
        params.put("content", content);
        // to_comment_id is sent only for a reply; otherwise the request carries just feed_id and
        // content.
        if (replyComment != null)
            params.put("to_comment_id", replyComment.getComment_id());

        HttpRequestUtil.post(mTag, url, params, new JsonHttpCallBack<MCircleBean.CommentInfoBean>() {
            @Override
            public void onSuccess(MCircleBean.CommentInfoBean statusBean, String actionUrl) {
                // The comment returned by the server goes in at index 0, so the newest comment
                // comes first.
                feedInfoBean.getComment_info().add(0, statusBean);
                // The count is stored as a string: "4" parses to 4, adds 1, and concatenating with
                // "" stores "5"; a non-numeric count would throw NumberFormatException here.
                feedInfoBean.setComment_count(Integer.parseInt(feedInfoBean.getComment_count()) + 1 + "");
                mView.onCommentWeiboStatus(null);

            }

            @Override
            public void onError(HttpError error) {
                mView.onCommentWeiboStatus(error);
            }
        });
    }
}

/*
 * Sends the HTTP requests behind a feed detail page and reports each outcome to the DetailCallback
 * given at construction, with a null error on success. Feed details and the first page of comments
 * are cached as JSON through AppCacheBean. The cache keys come from setCacheKey, so it should be
 * called before loadFeed or loadComments. A usable cached copy is reported before the network
 * result, so a callback can fire twice for one load. The comment cursor pageTag is kept between
 * loadComments calls, so later pages continue from the last response.
 */
package com.m.seek.android.activity.m_circle.m_circledetail;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：动态详情的数据层
 */
public class CircleDetailModel {

    /**
     * Number of comments asked for in each comment-list request.
     */
    private final int pageSize = 8;
    private Activity activity;
    private CircleDetailContracts.DetailCallback callback;
    private String feedCacheKey = "";
    private String commentCacheKey = "";
    /**
     * Comment paging cursor. A refresh resets it, and it is replaced by the server's tag only when
     * the response says more pages remain.
     */
    private String pageTag = "";

    public CircleDetailModel(Activity activity, CircleDetailContracts.DetailCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * Example: feed id "123" gives the feed key "123" and the comment key "123list".
     */
    public void setCacheKey(String feedId) {
        this.feedCacheKey = feedId;
        this.commentCacheKey = feedId + "list";
    }

    /**
     * 点赞和取消点赞
     *
     * @param feedBean feedBean
     */
    public void toggleDigg(final MCircleBean feedBean) {
        // An is_digg of "0" sends a digg request; any other value sends undigg.
        String url = StringUtils.isEqual(feedBean.getIs_digg(), "0")
                ? AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=digg")
                : AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=undigg");
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", feedBean.getFeed_id());
        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String object, String msg_code) {
                onDiggSaved(object, msg_code);
            }

            @Override
            public void onError(HttpError e) {
                // Both outcomes of a digg toggle are reported through onUserInfoLoaded: here with
                // a null bean and the error.
                callback.onUserInfoLoaded(null,e);

            }

            public void onDiggSaved(String o, String msgCode) {
                // On success the stored info of the current user is returned rather than the
                // response body.
                UserHomeInfoBean bean = NewUserInfoBean.getSelfUserInfo();
                callback.onUserInfoLoaded(bean, null);
            }

        });
    }

    /**
     * 请求动态详情
     */
    public void loadFeed(String feedId, MCircleBean bean) {
        // When no bean is given, a cached copy that parses is shown at once and parse errors are
        // ignored. When a bean is given, it is cached as is. Either way the network request below
        // still runs.
        if (bean == null) {
            String dataAsString = AppCacheBean.getString(feedCacheKey);
            try {
                MCircleBean mCircleBean = JSON.parseObject(dataAsString, MCircleBean.class);
                if (mCircleBean != null)
                    callback.onFeedLoaded(mCircleBean, null);
            } catch (Exception localException) {
            }
        } else {
            AppCacheBean.saveString(feedCacheKey, JSON.toJSONString(bean));
        }

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=info");
        Map<String, String> params = new HashMap<String, String>();
        params.put("feed_id", feedId);
        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<MCircleBean>() {

            @Override
            public void onSuccess(MCircleBean object, String msg_code) {
                onFeedInfoLoaded(object, msg_code);
            }

            @Override
            public void onError(HttpError e) {
                callback.onFeedLoaded(null, e);

            }

            public void onFeedInfoLoaded(MCircleBean bean, String msgCode) {
                // Each successful response overwrites the cache, so the next open without a bean
                // starts from the newest copy.
                AppCacheBean.saveString(feedCacheKey, JSON.toJSONString(bean));
                callback.onFeedLoaded(bean, null);
            }
        });
    }

    /**
     * 请求评论列表
     */
    public void loadComments(final String feedId, final boolean refresh) {
        // On refresh a non-empty cached first page is delivered first, with hasMore false and
        // refresh true, before the network request is sent.
        if (refresh) {
            String dataAsString = AppCacheBean.getString(commentCacheKey);
            try {
                List<MCircleBean.CommentInfoBean> mCircleBeans = JSON.parseArray(dataAsString, MCircleBean.CommentInfoBean.class);
                if (mCircleBeans != null && mCircleBeans.size() > 0) {
                    callback.onCommentsLoaded(mCircleBeans, false, true, null);
                }
            } catch (Exception localException) {
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        // Resetting the cursor makes the server return the first page.
        if (refresh)
            pageTag = "";
        params.put("tag", pageTag + "");
        params.put("feed_id", feedId);
        params.put("num", pageSize + "");

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=comment_list");

        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<DataListBaseBean<MCircleBean.CommentInfoBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<MCircleBean.CommentInfoBean> object, String msg_code) {
                onCommentsPageLoaded(object, msg_code);
            }

            @Override
            public void onError(HttpError e) {
                callback.onCommentsLoaded(null, false, true, e);
            }

            public void onCommentsPageLoaded(DataListBaseBean<MCircleBean.CommentInfoBean> o, final String msgCode) {
                // Finished "0" means more pages exist: the cursor advances and hasMore is true.
                // Otherwise the cursor is unchanged and hasMore is false. The cache is written
                // only for a non-empty first page that has more to come, so it holds the first
                // page.
                if (StringUtils.isEqual(o.getFinished(), "0")) {
                    pageTag = o.getTag();
                    if (refresh && o.getList() != null && o.getList().size() > 0) {
                        String dataAsString = JSON.toJSONString(o.getList());
                        AppCacheBean.saveString(commentCacheKey, dataAsString);
                    }
                    callback.onCommentsLoaded(o.getList(), true, refresh, null);
                } else {
                    callback.onCommentsLoaded(o.getList(), false, refresh, null);
                }
            }
        });
    }

    /**
     * 删除评论
     */
    public void deleteComment(final MCircleBean.CommentInfoBean bean) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=comment_del");
        Map<String, String> params = new HashMap<>();
        // The comment to delete is identified by its comment_id under the "commentid" key.
        params.put("commentid", bean.getComment_id());
        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String object, String msg_code) {
                onDeleteSucceeded(object, msg_code);
            }

            @Override
            public void onError(HttpError e) {
                callback.onCommentDeleted(e);

            }

            public void onDeleteSucceeded(String o, final String msgCode) {
                callback.onCommentDeleted(null);
            }

        });
    }

    public void followUser(final MCircleBean bean, final View tag) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user_follow&act=follow");
        Map<String, String> params = new HashMap<String, String>();
        // Follows the feed's author, so the bean must carry user info with a uid.
        params.put("friend_uid", bean.getUser_info().getUid());
        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<String>() {

            @Override
            public void onSuccess(String object, String msg_code) {
                onFollowed(object, msg_code);

            }

            @Override
            public void onError(HttpError e) {
                callback.onFollowResult(e, tag);
            }

            public void onFollowed(String o, final String msgCode) {
                callback.onFollowResult(null, tag);
            }
        });

    }


    /**
     * 发送评论
     *
     * @param feedBean     feedBean
     * @param mContent     content
     * @param mCommentKey 评论Key
     */
    public void postComment(final MCircleBean feedBean, final String mContent, String mCommentKey) {
        // Makes sure the feed's comment list is not null before the request is sent, whatever the
        // request's outcome.
        if (feedBean.getComment_info() == null) {
            feedBean.setComment_info(new ArrayList<MCircleBean.CommentInfoBean>());
        }
        final String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=comment");
        final Map<String, String> params = new HashMap<>();
        params.put("feed_id", feedBean.getFeed_id());
        params.put("content", mContent);
        // With a comment key the request also sends to_comment_id; with an empty key the comment
        // targets only the feed.
        if (!StringUtils.isEmpty(mCommentKey)) {
            params.put("to_comment_id", mCommentKey);
        }

        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<MCircleBean.CommentInfoBean>() {
            @Override
            public void onSuccess(MCircleBean.CommentInfoBean object, String msg_code) {
                onCommentPostedSuccess(object, msg_code);

            }

            @Override
            public void onError(HttpError error) {
                callback.onCommentPosted(null, error);
            }

            public void onCommentPostedSuccess(MCircleBean.CommentInfoBean comment, final String code) {
                // The comment object parsed from the server response is passed on as is.
                callback.onCommentPosted(comment, null);
            }
        });

    }

}

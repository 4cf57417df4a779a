/*
 * Loads one page of circle posts for a feed type chosen with setFeedType, and returns it through
 * ListCallback. A refresh first replays the cached list under cacheKey, then resets paging and
 * requests the first page. Each successful response stores the server's tag for the next page. On
 * refresh the new list is also written back to the cache. setFeedType and setCacheKey must be
 * called before loadList, because both values are read there.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class MCircleListPresenter {

    /**
     * 来源
     * 0 默认广场列表
     * 1 关注的
     * 2 我的频道
     * 3 推荐的
     * 4 昵称或其他人的
     * 5 话题
     */
    public int feedType;

    /**
     * Paging cursor sent as "tag". It is empty for the first page, then replaced by the tag each
     * response returns.
     */
    private String pageTag = "";
    /**
     * Page size sent as "num" with every request.
     */
    private final int pageSize = 10;
    /**
     * Key under which the first page is cached. Different fragments can keep separate caches by
     * using different keys.
     */
    public String cacheKey;

    /**
     * Every request from this presenter is issued under this fixed tag.
     */
    private String requestTag = "MCircleListPresenter";
    private MCircleListContract.ListCallback callback;


    public MCircleListPresenter(MCircleListContract.ListCallback callback) {
        this.callback = callback;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * listKey is used only by feed types 2, 4 and 5: as the channel id, the user id and the topic
     * name respectively.
     */
    public void loadList(final String listKey, final boolean refresh) {

        // 加载缓存数据
        if (refresh) {

            String cache = AppCacheBean.getString(cacheKey);
            try {
                List<MCircleBean> dataList = JSON.parseArray(cache, MCircleBean.class);
                // A cache that is empty or unparsable is ignored without error, and the network
                // request still follows.
                if (dataList != null && dataList.size() > 0) {
                    // The cached list is reported as a refresh with no next page, so paging does
                    // not start from stale data; the network result then replaces it.
                    callback.onListLoaded(dataList, false, true, null);
                }
            } catch (Exception e) {
            }
        }

        HashMap<String, String> params = new HashMap<>();
        if (refresh) {
            // A refresh restarts from the first page. A load-more keeps the tag from the previous
            // response.
            pageTag = "";
        }
        params.put("tag", pageTag + "");
        // 列表数量
        params.put("num", pageSize + "");
        String url;
        switch (feedType) {
            case 1:
                // 关注
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=follow");
                break;
            case 2:
                // 我的频道
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=channel");
                // The channel id is sent only when listKey is non-empty.
                if (!StringUtils.isEmpty(listKey)) params.put("channel_category_id", listKey);
                break;
            case 3:
                // 推荐
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=recommend");
                break;
            case 4:
                // 他人动态
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=ta");
                // For types 4 and 5, listKey is always sent as is, even when empty.
                params.put("uid", listKey);
                break;
            case 5:
                // 话题动态
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=topic");
                params.put("topic_name", listKey);
                break;
            // Feed type 0, and any type not listed above, uses an empty act value.
            default:
                url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=");
        }

        HttpRequestUtil.requestWithTag(requestTag, url, params, new JsonHttpCallBack<DataListBaseBean<MCircleBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<MCircleBean> data, String status) {
                // Saved before the callback runs, so the next load-more call sends the cursor for
                // the following page.
                pageTag = data.getTag();
                // Only first pages are cached. A null list is stored as an empty string, which the
                // cache-read step then ignores.
                if (refresh) {
                    if (data.getList() != null) {
                        String cacheData = JSON.toJSONString(data.getList());
                        AppCacheBean.saveString(cacheKey, cacheData);
                    } else {
                        AppCacheBean.saveString(cacheKey, "");
                    }
                }
                // A finished value of "0" is reported as having a next page; any other value,
                // including null, ends paging.
                if (StringUtils.isEqual(data.getFinished(), "0")) {
                    callback.onListLoaded(data.getList(), true, refresh, null);
                } else {
                    callback.onListLoaded(data.getList(), false, refresh, null);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Errors are always reported with no data, hasNextPage false and isRefresh true,
                // whichever kind of load failed.
                callback.onListLoaded(null, false, true, error);
            }
        });
    }
}

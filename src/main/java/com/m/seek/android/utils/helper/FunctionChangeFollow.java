package com.m.seek.android.utils.helper;

import android.content.Context;
import android.widget.BaseAdapter;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * Follows or unfollows the user of a list row: is_follow "0" follows (user_follow/follow), any
 * other value unfollows (user_follow/unfollow). On success the row's is_follow flips and the
 * list is redrawn; on failure the server's message is shown and the row is redrawn unchanged.
 */
public class FunctionChangeFollow {

    private final Context context;
    private final BaseAdapter adapter;
    private final SearchUserBean model;

    public FunctionChangeFollow(Context context, BaseAdapter adapter, SearchUserBean model) {
        this.context = context;
        this.adapter = adapter;
        this.model = model;
    }

    public void changeListFollow() {
        final boolean follow = "0".equals(model.getIs_follow());
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,
                follow ? "&app=user_follow&act=follow" : "&app=user_follow&act=unfollow");
        HashMap<String, String> params = new HashMap<>();
        params.put("friend_uid", String.valueOf(model.getUid()));
        HttpRequestUtil.request(context, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String res, String response) {
                model.setIs_follow(follow ? "1" : "0");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpError error) {
                String message = error.getDisplayMessage();
                ToastsUtils.show(message == null || message.isEmpty()
                        ? context.getString(R.string.operation_failed) : message);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

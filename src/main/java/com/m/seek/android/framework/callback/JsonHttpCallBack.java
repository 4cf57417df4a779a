/*
 * Turns an OkHttp response into a typed callback. parseNetworkResponse reads the body, onResponse
 * checks the JSON envelope's "code" and extracts "data" as a string, and a Runnable posted to
 * TaskExecutor converts it to W with the type from getType before calling onSuccess. Every failure
 * becomes an HttpError passed to onError through TaskExecutor: 1001 transport failure, 1002
 * unreadable body, 1003 bad JSON, 1004 empty body or missing data, the server's own code when it
 * is nonzero, and 0 for a non-2xx status. The error and result fields carry state from one step to
 * the next.
 */
package com.m.seek.android.framework.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.ServerError;
import com.quadavio.library.http.callback.Callback;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 解析 json 响应，将其中的 data 转换为 W 后回调
 */
public abstract class JsonHttpCallBack<W> extends Callback<String> {

    /**
     * Set by the first step that fails; the posted Runnable checks it to choose between onSuccess
     * and onError.
     */
    public HttpError error;
    public String result;
    /**
     * Tells onResponse that an empty body has already been reported, so a second error is not
     * posted.
     */
    private boolean errorPosted;

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        String body = "";
        // Set before reading so every failure path leaves it true; it is cleared only once the
        // body has been read.
        errorPosted = true;
        String url = response.request().url().toString();
        if (response.isSuccessful()) {
            try {
                body = response.body().string();
                errorPosted = false;
                LogUtils.log("HttpCallBack", "URL = " + url + ", response = " + body);
            } catch (IOException e) {
                e.printStackTrace();
                error = new HttpError(1002, MyApplication.getInstance().getString(R.string.data_error));
                doError(error);
            }
        } else {
            // The one-argument constructor gives code 0. The body stays "", so onResponse returns
            // without posting again.
            error = new HttpError(MyApplication.getInstance().getString(R.string.net_error));
            doError(error);
        }
        return body;
    }

    @Override
    public final void onResponse(final String body, final int id) {
        // An empty body with errorPosted false means a successful response that carried nothing,
        // which is reported as 1004.
        if (TextUtils.isEmpty(body)) {
            if (!errorPosted) {
                error = new HttpError(1004, MyApplication.getInstance().getString(R.string.null_error));
                doError(error);
            }
            return;
        }

        JSONObject post_json = null;
        try {
            post_json = JSONObject.parseObject(body);
        } catch (Exception e) {
            e.printStackTrace();
            error = new HttpError(1003, MyApplication.getInstance().getString(R.string.data_error));
            doError(error);
            return;
        }

        if (post_json == null) {
            error = new HttpError(1003, MyApplication.getInstance().getString(R.string.data_error));
            doError(error);
            return;
        }

        // fastjson's getIntValue returns 0 for a missing key, so an envelope without "code" counts
        // as success.
        if (post_json.getIntValue("code") != 0) {
            ServerError.checkErrorCode(post_json.getIntValue("code"));
            error = new HttpError(post_json.getIntValue("code"), post_json.getString("msg"), post_json.getString("notice"));
            doError(error);
            return;
        }

        if (error == null) {
            if (!post_json.containsKey("data")) {
                error = new HttpError(1004, MyApplication.getInstance().getString(R.string.null_error));
                doError(error);
                return;
            }
            // Kept as raw JSON text: {"code":0,"data":{"id":5}} gives result {"id":5}.
            result = post_json.getString("data");
        }


        TaskExecutor.post(new Runnable() {
            W data;

            @Override
            public void run() {
                if (error == null) {
                    try {
                        // 当需要返回的泛型为String的时候，不需要进行在此处转换，直接返回
                        if (getType() == String.class) {
                            onSuccess((W) result, body);
                            return;
                        }
                        // A parse failure calls onError directly, because this already runs inside
                        // the posted Runnable.
                        data = JSON.parseObject(result, getType());
                    } catch (Exception e) {
                        LogUtils.log("HttpCallBack", "error:");
                        onError(new HttpError(1003, MyApplication.getInstance().getString(R.string.data_error)));
                        return;
                    }
                    onSuccess(data, body);
                } else {
                    LogUtils.log("HttpCallBack", "error:" + error.message);
                    onError(error);
                }
            }
        });
    }

    /**
     * Posts through TaskExecutor so failures reach onError on the same path as successes.
     */
    private void doError(final HttpError httpError) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                onError(httpError);
            }
        });
    }

    @Override
    public void onError(Call call, final Exception e, int id) {
        // Transport failures such as timeouts arrive here and are stored as 1001 before being
        // posted.
        error = new HttpError(1001, MyApplication.getInstance().getString(R.string.net_error));
        LogUtils.log("HttpCallBack", "error:" + error.message + "     " + e.toString());
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });

    }

    /**
     * 请求成功时回调，已通过code等判断请求是否成功
     */
    public abstract void onSuccess(W res, String response);

    public abstract void onError(HttpError error);

    /**
     * Reads W from the subclass's generic superclass, so new JsonHttpCallBack<User>(){...} yields
     * User. A subclass that leaves W unbound makes the cast throw ClassCastException.
     */
    protected Type getType() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return type.getActualTypeArguments()[0];
    }

}

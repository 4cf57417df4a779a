package com.quadavio.library.http;

import android.content.Context;

import com.quadavio.library.http.callback.Callback;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.LogUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP calls. Every request carries the common params and headers set through
 * {@link #setCommonParams} and {@link #setCommonHeaders} besides its own params, and is tagged
 * with the object given first (an activity, a name...), so {@link #cancel} can drop the calls
 * of that tag. The request runs in the background; the callback hears back on the main thread.
 * The request* / post / send names all post the params as a form; get and getData send them in
 * the query string. A url that is no http(s) url reaches onError (with no call) instead.
 */
public class HttpRequestUtil {

    private static final String TAG = "HttpRequestUtil";

    private static final Map<String, String> commonParams = new LinkedHashMap<>();
    private static final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger();

    protected HttpRequestUtil() {
    }

    /** Makes sure a client is there; the app may have handed its own to OkHttpUtils before. */
    public static void init(Context context) {
        OkHttpUtils.getClient();
    }

    /** Drops the common params and headers. */
    public static synchronized void reset() {
        commonParams.clear();
        commonHeaders.clear();
    }

    public static synchronized void setCommonParams(Map<String, String> params) {
        commonParams.clear();
        if (params != null) {
            commonParams.putAll(params);
        }
    }

    public static synchronized void setCommonHeaders(Map<String, String> headers) {
        commonHeaders.clear();
        if (headers != null) {
            commonHeaders.putAll(headers);
        }
    }

    public static <T> void request(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        Request request;
        try {
            request = buildPost(tag, url, params);
        } catch (IllegalArgumentException e) {
            deliverError(callback, null, e, nextId.incrementAndGet());
            return;
        }
        enqueue(request, callback);
    }

    public static <T> void post(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void postAsync(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void postForBean(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void requestWithTag(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void requestWithActivity(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void requestWithContext(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void sendRequest(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void send(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        request(tag, url, params, callback);
    }

    public static <T> void get(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        Request request;
        try {
            request = buildGet(tag, url, params);
        } catch (IllegalArgumentException e) {
            deliverError(callback, null, e, nextId.incrementAndGet());
            return;
        }
        enqueue(request, callback);
    }

    public static <T> void getData(Object tag, String url, Map<String, ?> params, Callback<T> callback) {
        get(tag, url, params, callback);
    }

    /**
     * Posts on the calling thread and waits for the answer. Returns the body of a 2xx answer,
     * else null.
     */
    public static String postForString(Object tag, String url, Map<String, ?> params) {
        try (Response response = OkHttpUtils.getClient().newCall(buildPost(tag, url, params)).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtils.log(TAG, "URL = " + url + ", status " + response.code());
                return null;
            }
            return response.body().string();
        } catch (IOException | RuntimeException e) {
            LogUtils.log(TAG, "URL = " + url + ", " + e);
            return null;
        }
    }

    /** Cancels the waiting and running calls made with this tag; their callbacks hear nothing. */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        OkHttpClient client = OkHttpUtils.getClient();
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static void cancelRequests(Object tag) {
        cancel(tag);
    }

    /** Cancels every call, whatever its tag. */
    public static void cancelAll() {
        OkHttpUtils.getClient().dispatcher().cancelAll();
    }

    private static Request buildPost(Object tag, String url, Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : allParams(params).entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        return finish(builder, tag);
    }

    private static Request buildGet(Object tag, String url, Map<String, ?> params) {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : allParams(params).entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(httpUrl.build()).get();
        return finish(builder, tag);
    }

    /** The common params, then the call's own (which win on a clash); null values are left out. */
    private static Map<String, String> allParams(Map<String, ?> params) {
        Map<String, String> all;
        synchronized (HttpRequestUtil.class) {
            all = new LinkedHashMap<>(commonParams);
        }
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    all.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return all;
    }

    private static Request finish(Request.Builder builder, Object tag) {
        synchronized (HttpRequestUtil.class) {
            for (Map.Entry<String, String> header : commonHeaders.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    private static <T> void enqueue(final Request request, final Callback<T> callback) {
        final int id = nextId.incrementAndGet();
        LogUtils.log(TAG, request.method() + " " + request.url());
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(callback, call, e, id);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    TaskExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Call call, final Exception e,
                                         final int id) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}

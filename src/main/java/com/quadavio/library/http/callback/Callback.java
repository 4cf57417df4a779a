package com.quadavio.library.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a request made through HttpRequestUtil reports to. parseNetworkResponse runs on the
 * request's background thread; its result reaches onResponse on the main thread. A failed call
 * or a parse that throws reaches onError on the main thread instead.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}

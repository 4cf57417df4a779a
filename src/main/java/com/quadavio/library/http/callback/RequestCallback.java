package com.quadavio.library.http.callback;

import okhttp3.Response;

/** A callback that receives the response body as text, whatever the status. */
public abstract class RequestCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}

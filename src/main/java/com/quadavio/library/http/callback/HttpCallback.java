package com.quadavio.library.http.callback;

/** Another name for {@link RequestCallback}. */
public abstract class HttpCallback extends RequestCallback {
}

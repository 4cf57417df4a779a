package com.m.seek.android.framework.callback;

/**
 * The JSON callback under the name the group screens use: data arrives parsed as T.
 */
public abstract class HttpCallback<T> extends JsonHttpCallBack<T> {
}

package com.m.seek.android.framework.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JsonHttpCallBack under the name most screens use. Used without a type argument, the reply's
 * data arrives as its JSON text (String).
 */
public abstract class RequestCallback<T> extends JsonHttpCallBack<T> {

    @Override
    protected Type getType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return String.class;
    }
}

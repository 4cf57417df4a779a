package com.m.seek.android.adapters.baseadapter;

import android.content.Context;

import java.util.List;

/**
 * The row adapter for untyped lists: rows are read with getItem and cast by the subclass.
 */
public abstract class StripeBaseAdapter extends SimpleBaseAdapter<Object> {

    @SuppressWarnings("unchecked")
    public StripeBaseAdapter(Context context, List list) {
        super(context, list);
    }
}

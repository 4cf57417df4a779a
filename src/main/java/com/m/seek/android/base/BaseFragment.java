package com.m.seek.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Template of the app's fragments. onCreateView inflates getLayoutId() (or getContentViewId()),
 * then runs one of the two hook sets the subclasses use: initView, initListeners, initData; or
 * findViewByids, initListener, init. activity is the host, findView looks up a view of this
 * fragment's layout, helper is a "please wait" dialog over the host.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View view;
    protected LoadingDialog helper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getContentViewId();
        view = inflater.inflate(layoutId, container, false);
        helper = new LoadingDialog(getActivity());
        initView();
        findViewByids();
        initListeners();
        initListener();
        initData();
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (helper != null && helper.isShowing()) {
            helper.dismiss();
        }
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) view.findViewById(id);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    protected int getContentViewId() {
        return 0;
    }

    protected void findViewByids() {
    }

    protected void initListener() {
    }

    protected void init() {
    }
}

/*
 * Shows a user's photos in a four-column grid, loaded page by page from the user_photo API with
 * pull-to-refresh and load-more. initView looks up the views, initListeners reads the uid and
 * calls setupAdapter, which sends the first request; refresh and load-more send the same request.
 * Every request shares the tag cursor: "0" asks for the first page, and each response supplies the
 * tag for the next one and a finished flag that stops load-more.
 */
package com.m.seek.android.activity.user;

import android.view.View;
import android.widget.GridView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mine.UserImageGridViewAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.user.UserPhotoBean;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserPhotoListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;

    private GridView gridView;
    private EmptyLayout emptyLayout;
    private UserImageGridViewAdapter adapter;
    private List<UserPhotoBean> photos;
    private String uid;
    /**
     * Paging cursor sent with each request; "0" means start over, and any other value is the one
     * the previous response returned.
     */
    private String tag = "0";
    /**
     * Page size, sent as the string "20".
     */
    private String num = "20";
    private boolean finished = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_images;
    }

    @Override
    protected void initData() {
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initListeners() {
        uid = getActivity().getIntent().getStringExtra("uid");
        setupAdapter();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rf_refresh);
        gridView = (GridView) findView(R.id.gv_photo);
        gridView.setNumColumns(4);
        emptyLayout = (EmptyLayout) findView(R.id.empty_layout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    }

    private void requestPhotos(){
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=user_photo");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tag", tag);
        map.put("num", num);

        HttpRequestUtil.request(getActivity(), url,map, new JsonHttpCallBack<DataListBaseBean<UserPhotoBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<UserPhotoBean> response, String cacheKey) {
                handleResult(response,cacheKey);
            }

            @Override
            public void onError(HttpError error) {
                // On failure only the indicators stop; tag is left as it was, so the next pull or
                // load-more asks for the same page again.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            public  void handleResult(DataListBaseBean<UserPhotoBean> bean,String cacheKey){
                // Both indicators are ended because this one callback serves refresh and load-more
                // alike.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Only a first-page reply clears the list and decides whether the empty view
                // shows; a later empty page just adds nothing.
                if ("0".equals(tag)) {
                    photos.clear();
                    if (bean.getList() == null || bean.getList().size() <= 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setNoDataContent(getResources().getString(R.string.empty_content));
                    }else{
                        emptyLayout.setVisibility(View.GONE);

                    }
                }
                if(bean.getList()!=null&&bean.getList().size()>0)
                    photos.addAll(bean.getList());
                adapter.setData(photos);
                // These two values drive the next call: with finished equal to "1", load-more
                // sends no more requests.
                tag = bean.getTag();
                finished = "1".equals(bean.getFinished());
            }
        });
    }

    /**
     * Uses gridView and emptyLayout, so initView must already have run; photos is the list
     * handleResult later fills.
     */
    public void setupAdapter(){
        photos = new ArrayList<>();
        adapter = new UserImageGridViewAdapter(getActivity(), photos);

        gridView.setAdapter(adapter);

        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        requestPhotos();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the cursor makes handleResult treat the reply as a first page and replace the
        // list.
        tag = "0";
        requestPhotos();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns whether a page request was started, so nothing is sent once the server has
        // marked the list finished.
        if (!finished) {
            requestPhotos();
        }
        return !finished;
    }
}

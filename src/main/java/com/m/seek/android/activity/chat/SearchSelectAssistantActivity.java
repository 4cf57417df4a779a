/*
 * Lets the user search a list of users passed in the "userList" extra and pick one, returning the
 * choice to the caller. init starts a ProgressExecutor whose execute converts each UserDBBean into
 * a SearchBean. Its doResult then calls setupSearch, which links the search view, the adapter and
 * the result list. Typing filters by name substring, and tapping a row returns uid, name, mark and
 * picUrl with RESULT_OK.
 */
package com.m.seek.android.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.SearchSelectAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.SearchBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ProgressExecutor;
import com.m.seek.android.views.CommolySearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectAssistantActivity extends BaseActivity {

    private Context context;
    private CommolySearchView<SearchBean> searchView;
    private ListView resultList;
    private TextView cancelText;
    private SearchSelectAdapter adapter;
    private String userId;
    /**
     * Filled by buildSearchBeans and read by setupSearch and the item click handler, so
     * setupSearch must run only after the build finishes.
     */
    private List<SearchBean> searchBeans;
    private List<UserDBBean> users;
    private boolean isLoaded = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        userId = String.valueOf(SessionManager.getInstance().getUid());
        loadUsers();
    }

    @Override
    protected void initListener() {

    }

    private void loadUsers() {
        ttvTitle.setVisibility(View.GONE);

        // The intent must carry extras with a serializable "userList"; getExtras() returning null
        // would throw here.
        users = (List<UserDBBean>) getIntent().getExtras().getSerializable("userList");
        new ProgressExecutor(context) {
            @Override
            public void doResult(Object result) {
                List<SearchBean> users = (List<SearchBean>) result;
                setupSearch();

            }

            @Override
            public Object execute() throws Exception {

                // buildSearchBeans also stores its list in searchBeans, and setupSearch in
                // doResult depends on that field being set.
                return buildSearchBeans();
            }

        }.start();

    }

    @Override
    protected void findViewByids() {
        searchView = (CommolySearchView<SearchBean>) this
                .findViewById(R.id.csv_show);
        resultList = (ListView) this.findViewById(R.id.lv_show);

        cancelText = (TextView) this.findViewById(R.id.tv_cancle);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(SearchSelectAssistantActivity.this);
            }
        });

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard to open as soon as the views are bound.
        inputManager.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
    }

    private void setupSearch() {
        adapter = new SearchSelectAdapter(this, searchBeans);

        resultList.setAdapter(adapter);
        // The result list stays hidden until the first filter call makes it visible.
        resultList.setVisibility(View.GONE);

        searchView.setDatas(searchBeans);

        searchView.setAdapter(adapter);
        searchView
                .setSearchDataListener(new CommolySearchView.SearchDatas<SearchBean>() {
                    @Override
                    public List<SearchBean> filterDatas(
                            List<SearchBean> datas,
                            List<SearchBean> searchDatas, String key) {
                        // "".equals(null) is false, so a null key still reaches the second check.
                        // Both empty and null become a single space, which then matches only names
                        // that contain a space.
                        if ("".equals(key) || key == null) {
                            key = " ";
                        }
                        // The adapter is given the current key before any matches are collected.
                        adapter.setResult(key);

                        for (int i = 0; i < datas.size(); i++) {
                            // contains is case-sensitive, so the key "an" matches "Zhang" but not
                            // "ZHANG". Each match is added to the searchDatas list passed in by
                            // the search view.
                            if (datas.get(i).getName().contains(key)) {
                                searchDatas.add(datas.get(i));
                            }
                        }
                        resultList.setVisibility(View.VISIBLE);

                        return searchDatas;
                    }
                });
        resultList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The clicked position is used as an index into the full searchBeans list
                        // built from the extra.
                        SearchBean bean = searchBeans.get(position);
                        if (bean != null) {
                            Intent intent = new Intent();
                            intent.putExtra("uid", bean.getUid());
                            intent.putExtra("name", bean.getName());
                            intent.putExtra("mark", bean.getMark());
                            intent.putExtra("picUrl", bean.getPicUrl());
                            // The caller gets uid as an int, plus name, mark and picUrl, under
                            // those extra keys.
                            setResult(RESULT_OK, intent);
                            SearchSelectAssistantActivity.this.finish();
                            Anim.exit(SearchSelectAssistantActivity.this);
                        }

                    }
                });

    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }


    /**
     * Builds one SearchBean per user, in the same order as the list.
     */
    public List<SearchBean> buildSearchBeans() throws Exception {
        searchBeans = new ArrayList<>();
        int size = users.size();
        for (int i = 0; i < size; i++) {
            UserDBBean user = users.get(i);
            SearchBean bean = new SearchBean();
            bean.setMark(user.getRemark());
            // Each user's uid must be a decimal integer string, or Integer.parseInt throws.
            bean.setUid(Integer.parseInt(user.getUid()));
            bean.setName(user.getUname());
            bean.setPicUrl(user.getAvatar());
            // num records the user's index in the list, and every bean is marked as a group entry.
            bean.setNum(i);
            bean.setGroup(true);
            searchBeans.add(bean);
        }
        return searchBeans;
    }

}

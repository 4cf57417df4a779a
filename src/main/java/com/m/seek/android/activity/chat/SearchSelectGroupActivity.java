/*
 * Shows a searchable list of the users passed in the "userList" extra and returns the one the user
 * taps. Once the views are bound, loadUsers turns each UserDBBean into a SearchBean through a
 * ProgressExecutor. Its result callback calls setupViews, which gives the shared searchBeans list
 * to both the adapter and the search view. The filter callback narrows that list by name as the
 * keyword changes and reveals the hidden result list. A tap puts the bean's uid, name, mark and
 * picture URL into the result intent with RESULT_OK and closes the screen.
 */
package com.m.seek.android.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.SearchSelectAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.GroupMemberBean;
import com.m.seek.android.model.chat.SearchBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ProgressExecutor;
import com.m.seek.android.views.CommolySearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectGroupActivity extends BaseActivity {
    private Context context;
    private CommolySearchView<SearchBean> searchView;
    private ListView  searchListView;
    private List<SearchBean> searchBeans;
    private TextView cancelView;
    private List<GroupMemberBean> groupMembers;
    private SearchSelectAdapter adapter;
    private String currentUid;
    private List<UserDBBean> userList;
    private boolean loaded = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        groupMembers = new ArrayList<>();
        currentUid = String.valueOf(SessionManager.getInstance().getUid());

    }

    @Override
    protected void findViewByids() {
        searchView = (CommolySearchView) findViewById(R.id.csv_show);
        searchListView = (ListView) findViewById(R.id.lv_show);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                Anim.exit(SearchSelectGroupActivity.this);
            }
        });

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED);
        // Called last here because the result callback uses searchView and searchListView, so both
        // must already be bound.
        loadUsers();


    }

    @Override
    protected void initListener() {

    }


    private void loadUsers() {
        // The caller must start this screen with a Serializable list under "userList". It is read
        // once, before the build step runs.
        userList= (List<UserDBBean>) getIntent().getExtras().getSerializable("userList");
        new ProgressExecutor<List<SearchBean>>(this) {

            @Override
            public void doResult(List<SearchBean> list) {
                onResult(list);
            }

            @Override
            public List<SearchBean> execute() throws Exception {
                return buildSearchBeans();
            }

            public List<SearchBean> buildSearchBeans() throws Exception {
                // Rebuilt on each run and kept in the field, because onResult ignores its argument
                // and setupViews reads this field instead.
                searchBeans=new ArrayList<>();
                int size=userList.size();
                for(int i=0;i<size;i++){
                    UserDBBean bean=userList.get(i);

                    SearchBean sb = new SearchBean();
                    sb.setMark(bean.getRemark());
                    // The uid is stored as an int, so a uid string that is not a decimal number
                    // makes parseInt throw out of execute.
                    sb.setUid(Integer.parseInt(bean.getUid()));
                    sb.setName(bean.getUname());
                    sb.setPicUrl(bean.getAvatar());
                    // num records the bean's index in userList, so the third user gets 2.
                    sb.setNum(i);
                    sb.setGroup(true);

                    searchBeans.add(sb);
                }


                return searchBeans;
            }

            public void onResult(List<SearchBean> results) {

                setupViews();
            }

        }.start();
    }

    private void setupViews() {
        adapter = new SearchSelectAdapter(SearchSelectGroupActivity.this, searchBeans);
        searchListView.setAdapter(adapter);
        // The result list stays hidden until the first filter call makes it visible.
        searchListView.setVisibility(View.GONE);
        searchView.setDatas(searchBeans);
        searchView.setAdapter(adapter);
        searchView.setSearchDataListener(new CommolySearchView.SearchDatas<SearchBean>() {

            @Override
            public List<SearchBean> filterDatas(List<SearchBean> data, List<SearchBean> filterList,
                                                String keyWord) {

                // An empty keyword becomes a single space, so only names that contain a space
                // match it. The same keyword is passed to the adapter through setResult.
                if(TextUtils.isEmpty(keyWord)){
                    keyWord=" ";
                }
                adapter.setResult(keyWord);
                for (int i = 0; i < data.size(); i++) {
                    // Matching is a case-sensitive substring test on the name. Matches are
                    // appended to the filterList supplied by the search view, and that list is
                    // returned.
                    if (data.get(i).getName().contains(keyWord)) {
                        filterList.add(data.get(i));
                    }
                }
                searchListView.setVisibility(View.VISIBLE);
                return filterList;
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SearchBean bean= searchBeans.get(position);

                if(bean!=null){

                    Intent data=new Intent();
                    // uid goes out as an int extra, while name, mark and picUrl are strings.
                    data.putExtra("uid",bean.getUid());
                    data.putExtra("name",bean.getName());
                    data.putExtra("mark",bean.getMark());
                    data.putExtra("picUrl",bean.getPicUrl());
                    setResult(RESULT_OK,data);
                    finish();
                    Anim.exit(SearchSelectGroupActivity.this);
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
}

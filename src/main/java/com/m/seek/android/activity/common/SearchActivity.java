/*
 * Searches the local database for friends, groups or both, chosen by the "isGroup" and
 * "isGroupAndContact" extras. The search view calls filterDatas for each keyword, and the chosen
 * routine queries the database and turns rows into SearchBean objects. The routine adds each match
 * to the list the view passed in and replaces the results field, which the item click handler
 * indexes into. A click either returns the bean to the caller when picking a card, or opens a
 * profile or group chat when no message or message ids came in. The soft keyboard is requested on
 * timers so the search field opens ready for typing.
 */
package com.m.seek.android.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.common.SearchAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.SearchBean;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.UserDBBean_;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.CommolySearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    private TextView cancelView;
    private Context context;
    private CommolySearchView<SearchBean> searchView;
    private ListView listView;
    private SearchAdapter adapter;
    private String userId;
    /**
     * Replaced with a new list by every search. Item clicks look up their position here.
     */
    private List<SearchBean> results = new ArrayList<>();
    private List<SearchBean> filteredResults = new ArrayList<>();
    private EditText editText;
    private boolean isGroup;
    private boolean isContact = false;

    private Intent intent;
    private List<UserDBBean> friends = new ArrayList<>();
    private List<GroupContactBean> groups = new ArrayList<>();
    private boolean isGroupAndContact;//是否全部搜索
    /**
     * Read only in combined mode. When set, a click opens nothing unless the screen is picking a
     * card.
     */
    ReceivedMessage message;
    /**
     * When not empty, a click opens nothing unless the screen is picking a card.
     */
    private String messageIds;
    private int roomId;
    private JSONObject json = null;

    private String selectType;   //选择名片的时候过来的为 "select_card"

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        context = this;
        userId = String.valueOf(SessionManager.getInstance().getUid());
        ttvTitle.setVisibility(View.GONE);

        intent = getIntent();
        isGroup = intent.getBooleanExtra("isGroup", false);
        isGroupAndContact = intent.getBooleanExtra("isGroupAndContact", false);
        messageIds = intent.getStringExtra("messageIds");
        roomId = intent.getIntExtra("room_id", 0);
        selectType = intent.getStringExtra("select_type");

        // getExtras is null for an intent without extras, hence the guard before reading
        // "iscontact".
        if (getIntent() != null && getIntent().getExtras() != null) {
            isContact = getIntent().getExtras().getBoolean("iscontact", false);
            Log.d("LOG", "BOLLEAN = " + isContact);
        }
        // Only combined mode reads the message extra. In other modes it stays null.
        if (isGroupAndContact) {
            message = (ReceivedMessage) intent.getSerializableExtra("message");
        }
        // setupSearch uses listView and searchView, so findViewByids must have run before init.
        setupSearch(isGroup);
        showKeyboard();
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void findViewByids() {
        editText = (EditText) findViewById(R.id.edit);
        searchView = (CommolySearchView) findViewById(R.id.csv_show);
        listView = (ListView) findViewById(R.id.lv_show);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        // Cancel finishes with the exit animation and hides the keyboard using the search view's
        // window token.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(SearchActivity.this);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
        });
        // Focus is requested now, but the keyboard is shown 200 ms later from a Timer thread. init
        // schedules a second request aimed at the search view itself.
        editText.requestFocus();
        searchView.getmEditText().requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(
                        searchView.getmEditText(), 0);
            }
        }, 200);
    }

    /**
     * Schedules one keyboard request 200 ms later on a new Timer thread. It targets the whole
     * search view rather than its inner edit text.
     */
    private void showKeyboard(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchView, 0);
            }
        }, 200);
    }
    /**
     * Gives the same adapter to both the list and the search view and installs the filter
     * callback. The list stays hidden until the first callback runs.
     */
    private void setupSearch(boolean isGroup) {
        filteredResults = new ArrayList<>();
        adapter = new SearchAdapter(this, results, isGroup);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        searchView.setDatas(results);
        searchView.setAdapter(adapter);
        searchView.setSearchDataListener(new CommolySearchView.SearchDatas<SearchBean>() {
            @Override
            public List<SearchBean> filterDatas(List<SearchBean> allData, List<SearchBean> users, String keyword) {
                // A null or empty keyword becomes a single space before it reaches the adapter and
                // the database queries.
                if (TextUtils.isEmpty(keyword)) {
                    keyword = " ";
                }
                adapter.setResult(keyword);
                // Combined mode takes precedence over isGroup. Each routine appends matches to
                // users, which goes back to the search view as the filtered data.
                if (isGroupAndContact) {//判断所有搜索都需要的值
                    searchAll(users, keyword);
                } else if (isGroup) {
                    searchGroups(users, keyword);
                } else {
                    searchUsers(users, keyword);
                }
                listView.setVisibility(View.VISIBLE);
                return users;
            }
        });
        //点击搜索结果
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean comes from results, the list rebuilt by the most recent search.
                SearchBean bean = results.get(position);
                if (bean != null) {
                    // In card-picking mode the bean goes back to the caller as the "searchBean"
                    // result and no screen opens. This check comes before every other case.
                    if (selectType != null && "select_card".equals(selectType)) { //选择名片的时候，过来的
                        Intent intent = new Intent();
                        intent.putExtra("searchBean", bean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (message == null && TextUtils.isEmpty(messageIds)) {
                        Bundle bundle = new Bundle();
                        Log.v("ListUser--onClick", bean.getName() + bean.getUid());
                        bundle.putInt("uid", bean.getUid());
                        bundle.putString("name", bean.getName());
                        // A user opens the profile screen with uid and name in a bundle. A group
                        // opens the chat screen with its room id passed as a string.
                        if (!bean.isGroup()) {
                            ActivityStack.startActivity(SearchActivity.this, UserInfoActivity.class, bundle);
                            Anim.in(SearchActivity.this);
                        } else {
                            Intent intent = new Intent(context, ChatDetailActivity.class);
                            intent.putExtra("room_id", String.valueOf(bean.getRoomId()));
                            startActivity(intent);
                            Anim.in(SearchActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Finds friends by user name, then by remark. Remark hits equal to a name hit are removed
     * before appending, so such a friend is listed once.
     */
    private void searchUsers(List<SearchBean> datas, String constraint) {

        friends = UserDBBean.queryFriendLikeName(UserDBBean_.uname, constraint);

        List<UserDBBean> usersRemark = UserDBBean.queryFriendLikeName(UserDBBean_.remark, constraint);
        if (friends == null)
            friends = new ArrayList<>();
        if (usersRemark != null) {
            usersRemark.removeAll(friends);
            friends.addAll(usersRemark);
        }
        results = new ArrayList<>();

        int len = friends.size();
        for (int i = 0; i < len; i++) {
            UserDBBean dbBean = friends.get(i);
            SearchBean bean = new SearchBean();
            String remarkName = dbBean.getRemark();
            String name = dbBean.getUname();
            bean.setMark(remarkName);
            // The database holds uid as a string. Integer.parseInt throws NumberFormatException if
            // it is not numeric.
            bean.setUid(Integer.parseInt(dbBean.getUid()));
            bean.setIntro(dbBean.getIntro());
            // Display name rules: a remark that differs gives "name(remark)", e.g. uname "abc"
            // with remark "xyz" shows "abc(xyz)". A remark equal to the name shows the remark
            // alone. No remark keeps the user name.
            if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(name)) {
                name = name + "(" + remarkName + ")";
            } else {
                if (!TextUtils.isEmpty(remarkName)) {
                    name = remarkName;
                }
            }

            bean.setName(name);
            bean.setPicUrl(dbBean.getAvatar());
            bean.setGroup(false);
            long uid = SessionManager.getInstance().getUid();
            // The signed-in user is left out. The int uid is widened to long for the comparison.
            if (bean.getUid() != uid) {
                datas.add(bean);
                results.add(bean);
            }
        }
    }

    /**
     * Finds groups by title. Both uid and room id are set to the list id, so a click opens the
     * group chat by that id.
     */
    private void searchGroups(List<SearchBean> datas, String constraint) {

        groups = GroupContactBean.queryBytitleLike(constraint);

        if (groups == null)
            groups = new ArrayList<>();
        results = new ArrayList<>();
        int len = groups.size();
        for (int i = 0; i < len; i++) {
            GroupContactBean dbBean = groups.get(i);
            SearchBean bean = new SearchBean();
            bean.setMark(dbBean.getTitle());
            bean.setUid(dbBean.getList_id());
            bean.setName(dbBean.getTitle());
            bean.setPicUrl(dbBean.getLogo_url());
            bean.setNum(dbBean.getMember_num());
            bean.setGroup(true);
            bean.setRoomId(dbBean.getList_id());
            bean.setMaster_uid(dbBean.getMaster_uid());
            if (!String.valueOf(SessionManager.getInstance().getUid()).equals(bean.getUid())) {
                datas.add(bean);
                results.add(bean);
            }
        }
    }

    /**
     * Lists group matches first, then friends matched by user name only, with no remark lookup.
     * Rows are converted the same way as in searchGroups and searchUsers.
     */
    private void searchAll(List<SearchBean> datas, String constraint) {

        friends = UserDBBean.queryFriendLikeName(UserDBBean_.uname, constraint);
        groups = GroupContactBean.queryBytitleLike(constraint);

        if (groups == null)
            groups = new ArrayList<>();

        results = new ArrayList<>();

        int len = groups.size();
        for (int i = 0; i < len; i++) {
            GroupContactBean dbBean = groups.get(i);
            SearchBean bean = new SearchBean();
            bean.setMark(dbBean.getTitle());
            bean.setUid(dbBean.getList_id());
            bean.setName(dbBean.getTitle());
            bean.setPicUrl(dbBean.getLogo_url());
            bean.setNum(dbBean.getMember_num());
            bean.setGroup(true);
            bean.setRoomId(dbBean.getList_id());
            bean.setMaster_uid(dbBean.getMaster_uid());
            if (!String.valueOf(SessionManager.getInstance().getUid()).equals(bean.getUid())) {
                datas.add(bean);
                results.add(bean);
            }
        }

        if (friends == null)
            friends = new ArrayList<>();
        int len2 = friends.size();
        for (int i = 0; i < len2; i++) {
            UserDBBean dbBean = friends.get(i);
            SearchBean bean = new SearchBean();
            String remarkName = dbBean.getRemark();
            String name = dbBean.getUname();
            bean.setMark(remarkName);
            // Same parsing as in searchUsers: a non-numeric uid throws NumberFormatException.
            bean.setUid(Integer.parseInt(dbBean.getUid()));
            bean.setIntro(dbBean.getIntro());
            if (!TextUtils.isEmpty(remarkName) && !remarkName.equals(name)) {
                name = name + "(" + remarkName + ")";
            } else {
                if (!TextUtils.isEmpty(remarkName)) {
                    name = remarkName;
                }
            }

            bean.setName(name);
            bean.setPicUrl(dbBean.getAvatar());
            bean.setGroup(false);
            long uid = SessionManager.getInstance().getUid();
            if (bean.getUid() != uid) {
                datas.add(bean);
                results.add(bean);
            }
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(SearchActivity.this);
        super.onBackPressed();
    }
}

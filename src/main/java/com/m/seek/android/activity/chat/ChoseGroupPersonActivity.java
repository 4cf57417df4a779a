/*
 * Lets the user pick one member of a group chat to mention, and returns that choice to the caller
 * with result code 200, carrying an int "uid" and a "userName". Members are fetched from the
 * chat_group member API in batches of up to 200. The tag from each reply is sent back on the next
 * request until the server marks the list finished or returns an empty batch. Each batch becomes
 * UserDBBean rows with a sort letter, leaving out the current user, and the collected list is
 * sorted into displayList, which the sticky-header adapter reads directly. The side bar jumps to a
 * letter, and the search bar opens a search screen whose result is passed on. Group owners and
 * assistants also get an all-members entry that returns uid 0.
 */
package com.m.seek.android.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.SelectGroupUserAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.listener.OnRecyclerViewListener;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.GroupMemberBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.HanziToPinyin;
import com.m.seek.android.views.contactsview.SideBar;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择@某人-群聊
 */
public class ChoseGroupPersonActivity extends BaseActivity {
    private static final String TAG = ChoseGroupPersonActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView titleText;
    private TextView okText;
    private RelativeLayout titleLayout;
    private SideBar sideBar;
    private TextView annoView;
    private RelativeLayout searchBarContainer;
    private TextView allMemberText;
    private RecyclerView recyclerView;
    private List<UserDBBean> userList;
    private List<UserDBBean> displayList;
    private Context context;
    /**
     * Map from row position to checked flag, shared with the adapter; it is filled from userList
     * in initAdapter, while that list is still empty.
     */
    private Map<Integer, Boolean> checkedStates;
    private SelectGroupUserAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private SmallDialog loadingDialog;
    /**
     * Times in milliseconds of the latest and the previous title-bar tap; both start at zero, so
     * the first tap never counts as a double tap.
     */
    private long clickTime = 0; // 本次点击的时间
    private long prevClickTime;


    @Override
    public int getContentViewId() {
        return R.layout.activity_select_user_new;
    }

    public ChoseGroupPersonActivity() {
        checkedStates = new HashMap<Integer, Boolean>();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        loadingDialog = new SmallDialog(this, "加载中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        context = this;
        currentUid = String.valueOf(SessionManager.getInstance().getUid());
        // The group id arrives as a string extra and is sent unchanged as list_id in every member
        // request.
        roomId = getIntent().getStringExtra("room_id");
        displayList = new ArrayList<>();
        userList = new ArrayList<>();
        // initAdapter uses recyclerView, so the views must already be found before this runs; the
        // adapter holds displayList itself, so later changes to that list appear after
        // notifyDataSetChanged.
        initAdapter();
        loadData();
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                // The bean keeps the uid as a string, and it is parsed to an int for the result,
                // so it must hold a number.
                intent.putExtra("uid", Integer.parseInt(displayList.get(position).getUid()));
                intent.putExtra("userName", displayList.get(position).getUname());
                // The caller receives result code 200 rather than RESULT_OK; the all-members and
                // search paths use the same code and extras.
                setResult(200, intent);
                finish();
                Anim.exit(mActivity);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

    }

    @Override
    protected void findViewByids() {
        allMemberText = (TextView) findViewById(R.id.tv_allmember);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        titleText.setText(getString(R.string.reminder_person));
        okText = (TextView) findViewById(R.id.tv_ok);
        okText.setTextColor(Color.parseColor("#999999"));
        okText.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The old time is shifted back before the new one is recorded, so the difference
                // below is the gap between the two latest taps; taps at 1000 and 1300 ms give 300,
                // which is under 500 and scrolls.
                prevClickTime = clickTime;

                clickTime = System.currentTimeMillis();

                // 双击标题栏回到顶部
                if (clickTime - prevClickTime < 500) {
                    recyclerView.smoothScrollToPosition(0);
                }

            }
        });
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
        searchBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole sorted list goes to the search screen under request code 100; the cast
                // holds because displayList is an ArrayList.
                bundle.putSerializable("userList", (Serializable) displayList);
                ActivityStack.startActivityForResult(mActivity, SearchSelectGroupActivity.class, 100, bundle);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        annoView = (TextView) this.findViewById(R.id.anno);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(mActivity);
            }
        });
        annoView.setVisibility(View.GONE);
        sideBar.setTextView(annoView);
        setupRecyclerView();
        initSideBar();
        // This entry is hidden until handleMembers finds that the current user is owner or
        // assistant; it returns uid 0 with the all-members label instead of a person.
        allMemberText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("uid", 0);
            intent.putExtra("userName", getString(R.string.all_members));
            setResult(200, intent);
            finish();
            Anim.exit(mActivity);
        });
    }

    @Override
    protected void initListener() {
    }

    /**
     * 初始化选择标记
     */
    private void initCheckedStates() {
        for (int i = 0; i < userList.size(); i++) {
            checkedStates.put(i, false);
        }
    }


    private List<UserDBBean> cachedUsers = new ArrayList<>();
    private List<GroupMemberBean> members;

    private void loadData() {
        // With cached users the list is shown from the cache; otherwise the loading dialog is
        // shown and paging starts from the first request.
        if (cachedUsers != null && cachedUsers.size() > 0) {
            refreshList(cachedUsers, 0);
        } else {
            page = 1;
            loadingDialog.show();
            requestMemberPage(1);
        }
    }

    /**
     * Paging follows pageTag, not pageIndex: each reply's tag is stored and sent on the next call.
     * pageIndex is passed on unchanged and only decides whether a network error shows a toast,
     * which happens only for 1.
     */
    private void requestMemberPage(int pageIndex) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=member");
        Map<String, String> params = new HashMap<>();
        params.put("list_id", String.valueOf(roomId));
        params.put("tag", pageTag);
        params.put("num", pageSize);
        HttpRequestUtil.post(this, url, params, new JsonHttpCallBack<DataListBaseBean<GroupMemberBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<GroupMemberBean> response, String rootBodyContent) {
                handleResponse(response, rootBodyContent);
            }

            public void handleResponse(DataListBaseBean<GroupMemberBean> bean, String rootBodyContent) {
                pageTag = bean.getTag();
                // Only the string "1" marks the last batch; any other value, including null, lets
                // paging go on.
                finished = "1".equals(bean.getFinished());
                handleMembers(bean.getList(), pageIndex);
            }

            @Override
            public void onError(HttpError error) {
                if (pageIndex == 1) {
                    Toast.makeText(mActivity, getString(R.string.the_network_connection_overtime), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every error, and no further request follows, so
                // paging stops with whatever rows were gathered and the list is not refreshed.
                loadingDialog.dismiss();
            }

        });
    }

    private String pageTag = "0";
    private String pageSize = "200";
    private boolean finished = false;
    private int page = 1;

    /**
     * 取名字的拼音首字母，非英文字母返回#
     */
    static String getSortLetter(String name) {
        // Returns "#" for an empty name, a leading digit, a first character with no pinyin token
        // or an empty target, or a letter outside A–Z; otherwise it returns the upper-cased first
        // letter of the first token's target, so a target "li" gives "L".
        String letter = "#";
        if (TextUtils.isEmpty(name)) {
            return letter;
        }
        if (Character.isDigit(name.toUpperCase().charAt(0))) {
            return letter;
        }
        // 汉字转换成拼音
        ArrayList<HanziToPinyin.Token> pinyin = HanziToPinyin.getInstance().get(name.substring(0, 1));
        if (pinyin == null || pinyin.size() <= 0
                || pinyin.get(0).target.length() <= 0) {
            return letter;
        }

        letter = pinyin.get(0).target.substring(0, 1).toUpperCase();

        // 判断首字母是否是英文字母
        char headChar = letter.charAt(0);
        if (headChar < 'A' || headChar > 'Z') {
            return "#";
        }
        return letter;
    }


    /**
     * Converts one batch into display rows and appends them to userList, so rows build up across
     * batches, while members is rebuilt for each batch.
     */
    private void handleMembers(List<GroupMemberBean> groupMemberList, int pageIndex) {
        members = new ArrayList<>();
        members.addAll(groupMemberList);

        for (int i = 0; i < members.size(); i++) {
            GroupMemberBean tempUser = members.get(i);
            // The current user is never listed as a mention target, but if they are owner or
            // assistant the all-members entry is shown.
            if (String.valueOf(SessionManager.getInstance().getUid()).equals(tempUser.getUid())) {
                if (tempUser.getIs_assistant() == 1 || tempUser.getIs_master() == 1) {
                    allMemberText.setVisibility(View.VISIBLE);
                }
                continue;
            }
            UserDBBean user = new UserDBBean();
            user.setUid(tempUser.getUid());
            user.setUname(tempUser.getUname());
            user.setRemark(tempUser.getRemark());
            user.setAvatar(tempUser.getAvatar());
            user.setLetter(getSortLetter(tempUser.getUname()));
            userList.add(user);
        }
        // Paging ends when the server says finished or the batch is empty; otherwise the next
        // request goes out with the tag just stored.
        if (finished || groupMemberList == null || groupMemberList.size() <= 0) {
            loadingDialog.dismiss();
            refreshList(userList, 1);
        } else {
            requestMemberPage(pageIndex);
        }
    }

    /**
     * 刷新和加载数据。
     */
    private void refreshList(List<UserDBBean> dataList, int state) {
        // State 0 is the cached path: it clears userList and fetches again with pageIndex 0, so
        // errors on that fetch show no toast; state 1 only shows the given list.
        if (state == 0) {
            page = 1;
            userList = new ArrayList<>();
            requestMemberPage(0);
        }
        displayList.clear();

        // The caller's list is sorted in place by UserDBBean's own ordering, then copied into
        // displayList, which the adapter reads.
        Collections.sort(dataList);
        displayList.addAll(dataList);
        adapter.notifyDataSetChanged();
    }


    /**
     * 初始化adapter
     */
    private void initAdapter() {
        initCheckedStates();
        // Only the first call builds the adapter and attaches it with the sticky letter headers;
        // later calls just refresh the existing adapter.
        if (adapter == null) {
            adapter = new SelectGroupUserAdapter(displayList, checkedStates, context);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
    }



    /**
     * 设置右侧选择触摸监听
     */
    private void initSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row starts with that letter, so the list stays where it is;
                // otherwise the first matching row is scrolled to the very top with zero offset.
                if (position != -1) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String currentUid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here; the search screen's "name" extra is passed on as
        // userName, and uid falls back to 1 if the extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("uid", data.getIntExtra("uid", 1));
            intent.putExtra("userName", data.getStringExtra("name"));
            setResult(200, intent);
            finish();
            Anim.exit(mActivity);
        }
    }

    private String roomId;

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}

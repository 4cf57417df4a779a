/*
 * Displays the signed-in user's contact list with badges for new friends and groups, and handles
 * actions started from it. Contacts are first read from the local database on a background thread
 * and shown sorted. The server is then paged by a stored tag, 200 per request, and each page's
 * deletions and additions are written back to the database. Badge counts are read from per-user
 * cache keys whenever a ContactsBusBean event arrives. A plus menu opens group chat, add-friend
 * and QR scanning, and a scan result is routed by its content once the scanner returns.
 */
package com.m.seek.android.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.GroupContactActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.common.SearchActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.user.NewFriendActivity;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.contactsadapter.ContactRecyclerAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.contactsbean.ContactsListBeans;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.eventbus.ContactsBusBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.zxing.android.CaptureActivity;
import com.m.seek.android.views.contactsview.SideBar;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.task.TaskExecutor;
import com.quadavio.library.util.DensityUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表的Fragment
 */
public class ContactsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView annoText, centerTitleText, searchInput, newFriendNameText, newFriendRemarkText, friendNumText, noResultText, findFriendText, usernameText, groupNumText;
    private ImageView chatButton, newFriendImage, userAvatarImage;
    private RecyclerView.LayoutManager mLayoutManager;
    private RelativeLayout titleLayout, searchBarLayout, groupLayout, newFriendLayout, newFriendPreviewLayout;
    private LinearLayout noFriendLayout, newFriendPreviewContainer, newFriendBadgeLayout;
    private RoundedImageView headAvatar1, headAvatar2, headAvatar3, headAvatar4;
    private SideBar sideBar;
    private RecyclerViewHeader recyclerViewHeader;
    /**
     * contactList is the same list instance the adapter renders, and both the UI thread and
     * background tasks change it. deletedList collects users removed by one server page.
     * queriedList is cleared before each load and then replaced with the latest database query.
     */
    private List<UserDBBean> contactList = new ArrayList<>(), deletedList = new ArrayList<>(), queriedList = new ArrayList<>();
    private ContactRecyclerAdapter contactAdapter;
    /**
     * contactTag is the paging cursor sent as "tag", where "0" means start from the beginning.
     * finishedFlag stores the last page's "finished" value, and "1" ends paging.
     */
    private String contactTag = "0", finishedFlag = "-1";
    private AlertDialogView contextMenuDialog;
    private SmallDialog loadingDialog;
    /**
     * This stays true until the first onResume has finished, so the loadContacts call made inside
     * that first onResume, and any earlier visibility callback, does no loading.
     */
    private boolean initialLoadPending = true;
    /**
     * Only one page request can be in flight at a time. The flag is cleared before a request and
     * set again when the request succeeds or fails.
     */
    private boolean canRequest = true;

    /**
     * Each entry is exactly a scheme plus a host with no path, which lets isServiceUrl compare its
     * end against the parsed host.
     */
    private static final String[] SERVICE_URL_PREFIXES = {
            "http://www.service.example",
            "http://qr.service.example",
            "https://www.service.example",
            "https://qr.service.example",
            "http://api.service.example",
            "https://api.service.example",
            "http://pre.service.example",
            "https://pre.service.example",
            "http://m.service.example",
            "https://m.service.example",
            "http://m.partner.example",
            "https://m.partner.example",
            "http://mhao-api.service.example",
            "https://mhao-api.service.example",
            "http://pre-mhao.service.example",
            "https://pre-mhao.service.example",
            "http://new-api.service.example",
            "http://new-mhao.service.example"
    };

    private static boolean isServiceUrl(String content) {
        if (AppConfig.isServerUrl(content)) return true;
        String host = Uri.parse(content).getHost();
        if (host == null) {
            return false;
        }
        for (String prefix : SERVICE_URL_PREFIXES) {
            if (content.startsWith(prefix) && prefix.endsWith("://" + host)) {
                return true;
            }
        }
        return false;
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_contacts;
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.rl_title);
        centerTitleText = (TextView) findView(R.id.tv_center);
        chatButton = (ImageView) findView(R.id.btn_chat);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerViewHeader = (RecyclerViewHeader) findView(R.id.header);
        centerTitleText = (TextView) findView(R.id.tv_center);
        //顶部搜索框
        searchBarLayout = (RelativeLayout) findView(R.id.searchBarContainer);
        searchInput = (TextView) findView(R.id.input_search_query);
        //新朋友
        newFriendLayout = (RelativeLayout) findView(R.id.rl_newFriend);
        newFriendImage = (ImageView) findView(R.id.img_newFriend);
        newFriendBadgeLayout = (LinearLayout) findView(R.id.li_newFriend);
        newFriendPreviewLayout = (RelativeLayout) findView(R.id.rl_newFriend1);
        newFriendPreviewContainer = (LinearLayout) findView(R.id.img_newFriend1);
        headAvatar1 = (RoundedImageView) findView(R.id.item_head1);
        headAvatar2 = (RoundedImageView) findView(R.id.item_head2);
        headAvatar3 = (RoundedImageView) findView(R.id.item_head3);
        headAvatar4 = (RoundedImageView) findView(R.id.item_head4);
        newFriendNameText = (TextView) findView(R.id.tv_newFriendName);
        newFriendRemarkText = (TextView) findView(R.id.tv_newFriendRemark);
        friendNumText = (TextView) findView(R.id.tv_friendNum);
        //群聊
        groupLayout = (RelativeLayout) findView(R.id.rl_qun);
        userAvatarImage = (ImageView) findView(R.id.img_chat_userheader);
        usernameText = (TextView) findView(R.id.tv_username);
        groupNumText = (TextView) findView(R.id.tv_groupNum);
        //无朋友时显示的组件
        noFriendLayout = (LinearLayout) findView(R.id.li_no_friend);
        findFriendText = (TextView) findView(R.id.tv_find_friend);
        noResultText = (TextView) findView(R.id.noResult);

        //中心字母显示
        annoText = (TextView) findView(R.id.anno);
        sideBar = (SideBar) findView(R.id.sideBar);

        //右上角加号弹出框
        contextMenuDialog = new AlertDialogView(getActivity(), R.layout.view_contact_menu_popwin_add);
        //点击二维码的加载框
        loadingDialog = new SmallDialog(getActivity(), getString(R.string.loading));
        // A tap outside the dialog does not close it while a scanned link is being fetched. Each
        // path in onActivityResult dismisses it itself.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the adapter before wiring any listener, because the side bar and item click listeners
     * use contactAdapter and mLayoutManager.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initData() {
        initAdapter();
        /**
         * 跳转搜索界面
         */
        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("iscontact", true);
                intent.putExtras(bundle);
                startActivity(intent);
                Anim.in(getActivity());
            }
        });
        /**
         * 侧边字母索引，滑动到对应字母的位置
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter's first character to the first row of that
                // section. A result of -1 means no contact falls under that letter, so the list
                // does not move.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                // An offset of 0 puts the section's first row at the top of the list instead of
                // just scrolling it into view.
                if (position != -1) {
                    ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(position, 0);
                }
            }
        });

        /**
         * 联系人item的点击事件
         */
        contactAdapter.setOnRecyclerViewListener(new ContactRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes contactList directly, which is the list the adapter shows.
                UserDBBean userBean = contactList.get(position);
                Bundle bundle = new Bundle();
                // Tapping your own entry opens your home page, and any other uid opens that user's
                // info page. The uid string must parse as an int.
                if (userBean.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
                    bundle.putInt("uid", Integer.parseInt(userBean.getUid()));
                    ActivityStack.startActivity(activity, UserHomeActivity.class, bundle);
                } else {
                    bundle.putInt("uid", Integer.parseInt(userBean.getUid()));
                    ActivityStack.startActivity(activity, UserInfoActivity.class, bundle);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        /**
         * recyclerView滑动监听，用于滑动到一定距离时，title的显示变化
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of vertical scroll deltas. It goes up when scrolling down and down when
            // scrolling back.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy += dy;
                // The title appears once the content has moved past 40dp converted to pixels. At a
                // density of 3 that is 120px, and scrolling back under it clears the title again.
                if (totalDy > DensityUtil.dpToPx(40)) {
                    centerTitleText.setText(getString(R.string.contacts));
                } else {
                    centerTitleText.setText("");
                }
            }
        });
        /**
         * 点击弹出群聊的列表
         */
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hides the group badge right away, and the event posted below makes subscribers
                // re-read the cached counts.
                groupNumText.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(),
                        GroupContactActivity.class);
                getActivity().startActivity(intent);
                Anim.in(getActivity());
                EventBus.getDefault().post(new ContactsBusBean());
            }
        });
        /**
         * 点击进入新的朋友的界面
         */
        newFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendNumText.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), NewFriendActivity.class);
                startActivity(intent);
                Anim.in(getActivity());
                // Resets the cached new-friend count for this uid before the event is posted, so
                // refreshNewCount reads 0 and keeps the friend badge hidden.
                AppCacheBean.saveString(SessionManager.getInstance().getUid() + "newFriendNumOne", "0");
                EventBus.getDefault().post(new ContactsBusBean());
                newFriendBadgeLayout.setVisibility(View.GONE);
                newFriendLayout.setVisibility(View.VISIBLE);
            }
        });
        /**
         * 点击联系人界面右上角加号，触发的方法
         */
        chatButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //发起群聊 添加朋友 扫一扫
                if (contextMenuDialog != null) {
                    // The menu rows are looked up after show() and their listeners are bound again
                    // on every open.
                    contextMenuDialog.show();
                    LinearLayout layout_chat = (LinearLayout) contextMenuDialog.findViewById(R.id.layout_chat);
                    LinearLayout layout_addFriend = (LinearLayout) contextMenuDialog.findViewById(R.id.layout_addFriend);
                    LinearLayout layout_sao = (LinearLayout) contextMenuDialog.findViewById(R.id.layout_sao);
                    RelativeLayout rl_pop = (RelativeLayout) contextMenuDialog.findViewById(R.id.rl_pop);
                    //发起群聊
                    layout_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ChooseMuilFriendAct.class);
                            intent.putExtra("group", true);
                            startActivity(intent);
                            contextMenuDialog.dismiss();
                        }
                    });
                    //添加朋友
                    layout_addFriend.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AddFriendAct.class);
                            startActivity(intent);
                            Anim.in(activity);
                            contextMenuDialog.dismiss();
                        }
                    });
                    //扫一扫
                    layout_sao.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), CaptureActivity.class);
                            // Request code 0 is not checked later, because onActivityResult looks
                            // only at the result code.
                            startActivityForResult(intent, 0);
                            Anim.in(getActivity());
                            contextMenuDialog.dismiss();
                        }
                    });
                    rl_pop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contextMenuDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Registration here pairs with the unregister in onDestroy. Without it onEvent never runs, and
     * the badges update only when loadContacts refreshes them.
     */
    @Override
    protected void initListeners() {
        annoText.setVisibility(View.GONE);
        // The side bar is given the hidden centre letter view to use while the user drags along
        // it.
        sideBar.setTextView(annoText);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The first call builds the list. Later calls only notify the existing adapter, so decorations
     * and the header are not added twice.
     */
    private void initAdapter() {
        if (contactAdapter == null) {
            contactAdapter = new ContactRecyclerAdapter(contactList, activity);
            mLayoutManager = new LinearLayoutManager(activity);
            // Nested scrolling is turned off on the RecyclerView.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            // Sticky section headers take their data from the same adapter that supplies the rows.
            recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(contactAdapter));
            recyclerView.setAdapter(contactAdapter);
            // The header is attached only after the layout manager and adapter have been set on
            // the RecyclerView.
            recyclerViewHeader.attachTo(recyclerView);
        } else {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change to visible reloads contacts, but nothing happens until the first
        // onResume has cleared initialLoadPending.
        if (isVisibleToUser) {
            loadContacts();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
        // The flag is cleared only after the call above, so the first resume skips loading and
        // only later resumes and visibility changes reload.
        initialLoadPending = false;
    }

    private void loadContacts() {
        // Cleared even when loading is skipped.
        queriedList.clear();
        if (!initialLoadPending) {
            TaskExecutor.getInstance().execute(new Runnable() {//query from db
                @Override
                public void run() {
                    // The database read runs on the executor thread. The result is kept both in
                    // the final local for the UI runnable and in queriedList.
                    final List<UserDBBean> dbList = queriedList = UserDBBean.query();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dbList != null) {
                                // An empty or null query leaves the current list as it is rather
                                // than blanking it, but the adapter is still notified and the
                                // server sync still starts.
                                if (dbList.size() > 0) {
                                    contactList.clear();
                                    contactList.addAll(dbList);
                                    Collections.sort(contactList);
                                }
                            }
                            contactAdapter.notifyDataSetChanged();
                            refreshNewCount();
                            // Paging resumes from the tag saved by the last completed page, so
                            // only changes since then are requested. An empty cached tag starts
                            // from "0".
                            contactTag = AppCacheBean.getString("contact_tag");
                            loadContactsPage(contactTag);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactsBusBean event) {
        refreshNewCount();
    }

    /**
     * Both counts are stored as strings under keys made of the current uid plus a suffix, with "0"
     * as the default. For example, uid 15 reads "15newFriendNumOne".
     */
    public void refreshNewCount() {
        String newGroupNum = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newGroupNum", "0");
        String newFriendNum = AppCacheBean.getString(SessionManager.getInstance().getUid() + "newFriendNumOne", "0");
        // A null value counts as 0. Any other value must be a valid integer string.
        int newFriendNumInteger = newFriendNum == null ? 0 : Integer.parseInt(newFriendNum);
        int newGroupNumInteger = newGroupNum == null ? 0 : Integer.parseInt(newGroupNum);

        updateBadges(newFriendNumInteger, newGroupNumInteger);
    }

    /**
     * A badge shows its number only when the count is above zero, and newFriendBadgeLayout is
     * hidden in both branches.
     */
    public void updateBadges(int nNewFriendNum, int nNewGroupNum) {
        if (friendNumText != null && nNewFriendNum > 0) {
            friendNumText.setVisibility(View.VISIBLE);
            friendNumText.setText("" + nNewFriendNum);
            newFriendBadgeLayout.setVisibility(View.GONE);
        } else {
            friendNumText.setVisibility(View.GONE);
            newFriendBadgeLayout.setVisibility(View.GONE);
        }

        if (groupNumText != null && nNewGroupNum > 0) {
            groupNumText.setVisibility(View.VISIBLE);
            groupNumText.setText("" + nNewGroupNum);
        } else {
            groupNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one page of friends. When the page is not the last one, the method calls itself
     * with the next tag until the server reports finished as "1".
     */
    private void loadContactsPage(String tag) {
        // Returns at once while another page request is still running, so overlapping calls made
        // from resume and visibility changes are dropped.
        if (!canRequest) {
            return;
        }
        canRequest = false;
        // An empty or null tag means a fresh start. helper is shown only in this case and is
        // cancelled when the response arrives. Callers set contactTag to tag before calling, so
        // any other tag is sent as it is.
        if (TextUtils.isEmpty(tag)) {
            helper.show();
            contactTag = "0";
        } else if ("-1".equals(tag)) {
            contactTag = "0";
        } else if (tag == null) {
            contactTag = "0";
        }
        String url = AppConfig.apiUrl + "&app=friend";
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("tag", contactTag);
        // Page size is fixed at 200 entries per request.
        data.put("num", "200");
        HttpRequestUtil.request(activity, url, data, new JsonHttpCallBack<ContactsListBeans>() {
            @Override
            public void onSuccess(ContactsListBeans result, String resultString) {
                handleContacts(result, resultString);
            }

            public void handleContacts(final ContactsListBeans listBeans, String resultString) {
                // The guard is released before the page is processed, so the follow-up request
                // made from the background task below is not blocked.
                canRequest = true;
                helper.cancel();
                if (listBeans != null) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            //删除好友更新数据库
                            if (listBeans != null && listBeans.getDelete() != null && !listBeans.getDelete().equals("")) {
                                // The "delete" field is a comma-separated list of uids. Each one
                                // must parse as an int, for example "12,40" gives 12 and 40.
                                String[] mysplit = listBeans.getDelete().split(",");
                                // Only users known to the local database are marked with is_friend
                                // 0 and queued to be saved.
                                deletedList.clear();
                                for (int j = 0; j < mysplit.length; j++) {
                                    int Suid = Integer.parseInt(mysplit[j].toString());
                                    UserDBBean muser = UserDBBean.query(String.valueOf(SessionManager.getInstance().getUid()), String.valueOf(Suid));
                                    if (muser != null) {
                                        muser.setIs_friend(0);
                                        deletedList.add(muser);
                                        // He leaves the shown list, which is also saved over
                                        // the database below
                                        int shown = contactList.indexOf(muser);
                                        if (shown >= 0) {
                                            contactList.remove(shown);
                                        }
                                    }
                                }
                                // The deleted users are saved before the full list is saved below,
                                // and the UI thread is notified that rows were removed.
                                if (deletedList != null && deletedList.size() > 0) {
                                    UserDBBean.saveList(deletedList);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            contactAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                            // Entries with no _user object are skipped. The others become
                            // UserDBBean rows marked as friends and owned by the current uid.
                            if (listBeans.getList() != null && listBeans.getList().size() > 0) {
                                for (int i = 0, n = listBeans.getList().size(); i < n; i++) {
                                    if (listBeans.getList().get(i).get_user() != null) {
                                        UserDBBean contactUser = new UserDBBean();
                                        contactUser.setAvatar(listBeans.getList().get(i).get_user().getAvatar());
                                        contactUser.setUid(listBeans.getList().get(i).get_user().getUid());
                                        contactUser.setUname(listBeans.getList().get(i).get_user().getUname());
                                        contactUser.setIntro(listBeans.getList().get(i).get_user().getIntro());
                                        contactUser.setLetter(listBeans.getList().get(i).get_user().getLetter());
                                        contactUser.setRemark(listBeans.getList().get(i).getRemark());
                                        contactUser.setIs_friend(1);
                                        contactUser.setMyUid(SessionManager.getInstance().getUid() + "");
                                        // New rows are appended unsorted on this background
                                        // thread. The sorted list from the database replaces them
                                        // on the UI thread afterwards.
                                        contactList.add(contactUser);
                                    }
                                }

                                // A copy of the whole list, existing rows plus this page, is
                                // written to the database, and then the database is queried again.
                                if (contactList != null && contactList.size() > 0) {
                                    synchronized (this) {
                                        List<UserDBBean> userList = new ArrayList<UserDBBean>();
                                        userList.addAll(contactList);
                                        UserDBBean.saveList(userList);
                                    }

                                    //query and show cached data
                                    final List<UserDBBean> cachedContacts = UserDBBean.query();
                                    if (cachedContacts != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The shown list is replaced with the database's
                                                // sorted contents, so rows saved more than once
                                                // appear as the database holds them.
                                                contactList.clear();
                                                contactList.addAll(cachedContacts);
                                                Collections.sort(contactList);
                                                contactAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }

                                // Paging state is updated only when the page had list entries. A
                                // page with an empty list stops paging and leaves the saved tag
                                // unchanged.
                                finishedFlag = listBeans.getFinished();
                                // Saving the tag after every page lets the next loadContacts
                                // continue from the last page that was processed.
                                AppCacheBean.saveString("contact_tag", listBeans.getTag());
                                // For example, a first request with tag "0" returns tag "T1" and
                                // finished "0". The next request sends "T1", and a reply with
                                // finished "1" stops the chain.
                                if (!finishedFlag.equals("1")) {
                                    loadContactsPage(contactTag = listBeans.getTag());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(HttpError err) {
                canRequest = true;
                helper.cancel();
                ToastsUtils.show(err.getDisplayMessage());
            }
        });
    }

    /**
     * Handles results from the scanner, the only activity started for a result here. A cancelled
     * scan is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The scanned text is read from the extra that CaptureActivity fills, and empty text
            // is ignored.
            final String content = data.getStringExtra(CaptureActivity.CODED_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                // Only links on the listed service hosts or this server are fetched by the app
                // itself. Other links go through the branches below.
                if (isServiceUrl(content)) {
                    // The dialog is shown before the scanned URL itself is requested as a JSON
                    // call.
                    loadingDialog.show();
                    HttpRequestUtil.request(getActivity(), content, null, new JsonHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String result,
                                              String resultString) {
                            handleQrResult(result, resultString);
                        }

                        public void handleQrResult(String result, String resultString) {
                            try {
                                // A body that is not JSON, or that has no "data" object, throws
                                // here and falls through to opening the link in the in-app web
                                // view.
                                JSONObject jn = new JSONObject(resultString);
                                String msg = jn.optString("msg");
                                int code = jn.optInt("code");
                                JSONObject data = jn.getJSONObject("data");
                                // Only code 0 routes by "qr_code_type". Other codes and unknown
                                // types just close the dialog.
                                if (code == 0) {
                                    String type = data.getString("qr_code_type");
                                    if ("user".equals(type)) {
                                        int uid = data.optInt("uid");
                                        Bundle bundle = new Bundle();
                                        // Scanning your own code opens your home page, and any
                                        // other uid opens that user's info page.
                                        if (uid != SessionManager.getInstance().getUid()) {
                                            bundle.putInt("uid", uid);
                                            ActivityStack.startActivity(getActivity(), UserInfoActivity.class, bundle);
                                        } else {
                                            bundle.putInt("uid", uid);
                                            ActivityStack.startActivity(getActivity(), UserHomeActivity.class, bundle);
                                        }
                                    } else if ("mhao".equals(type)) {
                                        int account_id = data.getInt("account_id");
                                        String account_id_pwd = data.getString("account_id_pwd");
                                        int is_attention = data.getInt("is_attention");
                                        Intent intent = new Intent(getActivity(), MHuiHaoInfoAct.class);
                                        // The account id is passed as a string, together with its
                                        // "account_id_pwd" value under "acId" and a fixed type of
                                        // 1.
                                        intent.putExtra("account_id", String.valueOf(account_id));
                                        intent.putExtra("type", 1);
                                        intent.putExtra("acId", account_id_pwd);
                                        startActivity(intent);
                                        Anim.in(getActivity());
                                    } else if ("group".equals(type)) {
                                        int is_join = data.optInt("is_join");
                                        int list_id = data.optInt("list_id");
                                        // If is_join is 0 the group's whole data object goes to
                                        // the join flow. Otherwise the chat opens with list_id as
                                        // the room id.
                                        if (is_join == 0) {
                                            Intent intent = new Intent(getActivity(), AddGroupStepOneActivity.class);
                                            intent.putExtra("json_str", data.toString());
                                            startActivity(intent);
                                            Anim.in(getActivity());
                                        } else {
                                            JSONObject _group = data.getJSONObject("_group");
                                            String title = _group.optString("title");
                                            String face_pic = _group.optString("face_pic");
                                            Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                                            intent.putExtra("room_id", list_id + "");
                                            getActivity().startActivity(intent);
                                            Anim.in(getActivity());
                                        }
                                    }
                                }
                                // Reached on every successful parse, whether or not any screen was
                                // opened.
                                loadingDialog.dismiss();
                            } catch (JSONException e) {
                                // The raw scanned link is opened in the web view when its response
                                // cannot be parsed.
                                Intent intent = new Intent(getActivity(), NetWebActivity.class);
                                intent.putExtra("URL", content);
                                startActivity(intent);
                                Anim.in(getActivity());
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(HttpError err) {
                            // A failed request only closes the dialog, with no message and no
                            // fallback to the web view.
                            loadingDialog.dismiss();
                        }
                    });
                } else if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("www.")) {
                    // Any web link whose text contains "wechat" shows a failure message instead of
                    // being opened.
                    if (content.contains("wechat")) {
                        ToastsUtils.show(getString(R.string.fail_open_wechat_qr));
                    } else {
                        Intent intent = new Intent(activity, NetWebActivity.class);
                        intent.putExtra("URL", content);
                        startActivity(intent);
                        Anim.in(activity);
                    }
                } else {
                    // Text that is not a link is shown as a toast.
                    ToastsUtils.show(content);
                }
            }
        }
    }
}

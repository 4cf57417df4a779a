/*
 * Multi-select contact picker that either starts group creation or returns the chosen users to its
 * caller. init reads the intent extras (group flag, select_type, existing members) and loads
 * contacts from the local UserDBBean store. It resets each contact's flags, marks the current user
 * and existing members as already in the group, and sorts the list. initListener first builds the
 * contact adapter through refreshContacts and then wires the side bar, row taps, the search screen
 * and the toolbar action, all of which use that adapter. Selection lives in two places, each
 * contact's ischoose flag and selectedList, and toggleSelect keeps them in step; the horizontal
 * gallery shows selectedList.
 */
package com.m.seek.android.activity.chat.forwardingfriend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.SearchSelectAssistantActivity;
import com.m.seek.android.activity.chat.makegroup.MakeGroupActivity;
import com.m.seek.android.adapters.chat.SelectedGalleryAdapter;
import com.m.seek.android.adapters.contactsadapter.ContactRecyclerAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.contactsview.LoadingView;
import com.m.seek.android.views.contactsview.SideBar;
import com.quadavio.library.util.StringUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseMuilFriendAct extends BaseActivity {

    private LoadingView loadingView;
    private TextView titleText;
    private ImageView flipImage;

    private View dividerView;
    private RelativeLayout searchBarContainer;
    private TextView searchInput;

    private TextView noResultText;
    private TextView annoText;

    private SelectedGalleryAdapter selectedAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The full, sorted contact list. It backs contactAdapter, so adapter positions index into it.
     */
    private List<UserDBBean> contacts = new ArrayList<>();
    /**
     * Users already in the target group. init replaces it with the "user_list" extra whenever the
     * intent has extras, so it can become null; init checks for null before using it.
     */
    private List<UserDBBean> memberList = new ArrayList<>();
    /**
     * Chosen users in the order they were picked. The gallery adapter shows this list and the 141
     * branch returns it.
     */
    private List<UserDBBean> selectedList = new ArrayList<>();
    /**
     * Taken from "select_type" with a default of 0; it decides which branch the toolbar action
     * takes.
     */
    private int selectType;
    /**
     * Rebuilt on each toolbar tap as one "uid," per chosen contact, for example "12,34,", trailing
     * comma included.
     */
    private String selectedIds = "";
    private ContactRecyclerAdapter contactAdapter = null;

    @Override
    public int getContentViewId() {
        return R.layout.act_select_friend_forword;
    }

    private RecyclerView contactRecycler;
    private SideBar sideBar;
    private RecyclerView selectedRecycler;

    /**
     * Read from the "group" extra and copied onto every contact. In toggleSelect it decides
     * whether the ischoose flag and the toolbar button change.
     */
    private boolean groupMode = false;


    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            groupMode = getIntent().getBooleanExtra("group", false);
            selectType = getIntent().getIntExtra("select_type", 0);
            memberList = (List<UserDBBean>) getIntent().getSerializableExtra("user_list");
        }
        setMiddleTitle(getString(R.string.select_contact));

        noResultText.setVisibility(View.GONE);
        annoText.setVisibility(View.GONE);
        sideBar.setTextView(annoText);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedAdapter = new SelectedGalleryAdapter(this, selectedList);
        selectedRecycler.setAdapter(selectedAdapter);
        // Tapping a chip looks up the contact with the same uid and toggles it, so removing from
        // the gallery goes through the same path as tapping the contact row. Passing the instance
        // from contacts lets selectedList.remove find the entry that toggleSelect added.
        selectedAdapter.setOnItemClickListener(new SelectedGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                String uid = selectedList.get(pos).getUid();
                for (UserDBBean user : contacts) {
                    if (StringUtils.isEquals(uid, user.getUid())) {
                        // 找到目标之后
                        toggleSelect(user);
                        break;
                    }
                }
            }
        });

        // 获取通讯录
        contacts.clear();
        // A null result leaves contacts empty, so the picker shows no rows.
        List<UserDBBean> dbBeans = UserDBBean.query();
        if (dbBeans != null) {
            List<UserDBBean> needModifyUsers = new ArrayList<>();
            needModifyUsers.clear();
            for (int i = 0; i < dbBeans.size(); i++) {
                UserDBBean contact = dbBeans.get(i);
                // Every loaded contact has its flags reset before marking, so only the rules below
                // decide which contacts are blocked or chosen.
                contact.setGroup(groupMode);
                contact.setIsbelongtogroup(false);
                contact.setIschoose(false);
                // The current user's numeric uid is compared as a string; a match blocks them from
                // selection, because row taps ignore contacts that belong to the group.
                if (contact.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
                    contact.setIsbelongtogroup(true);
                }

                if (contact.getUid().equals(String.valueOf(SessionManager.getInstance().getUid()))) {
                    contact.setIsbelongtogroup(true);
                }
                // Each contact is checked against every existing member, so 200 contacts and 50
                // members take 10,000 uid comparisons.
                if (memberList != null) {
                    for (UserDBBean user : memberList) {
                        if (contact.getUid().equals(user.getUid())) {
                            contact.setIsbelongtogroup(true);
                        }
                    }
                }
                needModifyUsers.add(contact);
            }
            // The contacts are then sorted by UserDBBean's own compareTo, and the side bar's
            // section lookup works against that order.
            contacts.addAll(needModifyUsers);
            // 排序
            Collections.sort(contacts);
        }
    }

    @Override
    protected void findViewByids() {
        loadingView = (LoadingView) findViewById(R.id.new_contact_loading);
        titleText = (TextView) findViewById(R.id.weibo_title_name);
        flipImage = (ImageView) findViewById(R.id.newsfeed_flip);

        dividerView = findViewById(R.id.imageView1);

        //搜索框
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
        searchInput = (TextView) findViewById(R.id.input_search_query);

        // 通讯录
        contactRecycler = (RecyclerView) findViewById(R.id.recyclerview_select_contact);
        contactRecycler.setLayoutManager(new LinearLayoutManager(this));
        noResultText = (TextView) findViewById(R.id.noResult);
        annoText = (TextView) findViewById(R.id.anno);

        sideBar = (SideBar) findViewById(R.id.sideBar);
        selectedRecycler = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    /**
     * 显示adapter
     */
    private void refreshContacts() {

        // The adapter is built once; later calls only notify it. Because of this, the sticky
        // header decoration is added a single time and not stacked. The layout manager set here
        // replaces the one from findViewByids, and the side bar casts this field back to
        // LinearLayoutManager.
        if (contactAdapter == null) {
            contactAdapter = new ContactRecyclerAdapter(contacts, mActivity);
            layoutManager = new LinearLayoutManager(mActivity);
            contactRecycler.setNestedScrollingEnabled(false);
            contactRecycler.setLayoutManager(layoutManager);
            contactRecycler.addItemDecoration(new StickyRecyclerHeadersDecoration(contactAdapter));
            contactRecycler.setAdapter(contactAdapter);

        } else {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {

        refreshContacts();

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is mapped to an adapter position; -1
                // means no contact falls under that letter, so nothing scrolls. Otherwise,
                // touching "C" puts the first C contact at the top with offset 0.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                }
            }
        });

        contactAdapter.setOnRecyclerViewListener(new ContactRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

                UserDBBean userInfo = contacts.get(position);
                // Taps on existing members, including the current user, are ignored, so they can
                // never enter selectedList from the row list.
                if (!userInfo.isIsbelongtogroup()) {
                    toggleSelect(userInfo);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        // 搜索栏
        searchBarContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The search screen receives only contacts that are neither chosen nor already in
                // the group. Its result comes back under request code 100.
                Bundle bundle = new Bundle();
                List<UserDBBean> needUser = new ArrayList<>();
                for (UserDBBean info : contacts) {
                    if (!info.isIschoose() && !info.isIsbelongtogroup()) {
                        needUser.add(info);
                    }
                }
                bundle.putSerializable("userList", (Serializable) needUser);
                ActivityStack.startActivityForResult(mActivity, SearchSelectAssistantActivity.class, 100, bundle);
            }
        });
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select types 0 and 133 open MakeGroupActivity. The ids are built from the
                // ischoose flags on contacts rather than from selectedList, and this picker stays
                // open underneath.
                if (selectType == 133 || selectType == 0) {
                    // 进入建群页面
                    Intent intent = new Intent(mActivity, MakeGroupActivity.class);


                    selectedIds = "";
                    for (UserDBBean contact : contacts) {
                        if (contact.isIschoose() && !contact.isIsbelongtogroup()) {
                            selectedIds += contact.getUid() + ",";
                        }
                    }
                    intent.putExtra("ids", selectedIds);
                    startActivity(intent);
                    Anim.in(mActivity);
                } else if (selectType == 141) {
                    // 返回选中的用户
                    List<UserDBBean> users = filterSelected();
                    if (selectedList != null && !selectedList.isEmpty()) {
                        Intent result = new Intent();
                        result.putParcelableArrayListExtra("user", (ArrayList) users);
                        setResult(RESULT_OK, result);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * 从已选列表中移除已在群内的成员
     *
     * @return 过滤后的已选列表
     */
    private List<UserDBBean> filterSelected() {
        // Removes from selectedList, in place, every entry whose uid matches an existing member,
        // and returns that same list object. It walks backwards so that a removal does not shift
        // the next index to be checked. For example, selected [A(1), B(2)] with members [B(2)]
        // leaves [A(1)].
        for (UserDBBean member : memberList) {
            for (int i = selectedList.size() - 1; i >= 0; i--) {
                UserDBBean selected = selectedList.get(i);
                if (selected.getUid().equals(member.getUid())) {
                    selectedList.remove(selected);
                }
            }
        }
        return selectedList;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is handled whatever the request code. The int "uid" extra is turned into a
        // string and compared with each contact, and the first match is toggled.
        if (resultCode == RESULT_OK) {
            int uid = data.getIntExtra("uid", 1);
            for (UserDBBean user : contacts) {
                if (StringUtils.isEquals(uid + "", user.getUid())) {
                    // 找到目标之后
                    toggleSelect(user);
                    break;

                }
            }
            // Refreshes the rows in both modes; in group mode toggleSelect has already done this
            // once.
            contactAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 选中与取消选中;
     *
     * @param user 要切换选中状态的用户
     */
    private void toggleSelect(UserDBBean user) {
        // selectedList is updated from the flag's current value before the flag is flipped.
        // Outside group mode the flag is left unchanged, so only selectedList and the gallery
        // change.
        if (!user.isIschoose()) {

            selectedList.add(user);
        } else {
            selectedList.remove(user);
        }

        if (groupMode) {
            if (user.isIschoose()) {

                user.setIschoose(false);
            } else {

                user.setIschoose(true);
            }
            // The toolbar's "complete" action and the gallery show while at least one user is
            // selected and hide again once the count drops to zero.
            if (selectedList.size() >= 1) {
                ttvTitle.setToolbarRightVisibility(View.VISIBLE);
                ttvTitle.setToolbarRightText(R.string.complete);

                selectedRecycler.setVisibility(View.VISIBLE);
            } else {
                ttvTitle.setToolbarRightVisibility(View.GONE);

                selectedRecycler.setVisibility(View.GONE);
            }
            contactAdapter.notifyDataSetChanged();
        }
        // The gallery is refreshed in both modes, because selectedList changed either way.
        selectedAdapter.notifyDataSetChanged();
    }
}

/*
 * Lets the user pick group members, either to return them as assistants or to hand the group over
 * to one of them, depending on the "select_type" extra (135 or 144). Members of "room_id" come
 * from a cache keyed by user and room, or else from the chat_group member API. That API is fetched
 * 200 at a time with a server-supplied tag until the server reports the list finished. Each
 * finished load caches the list and has setupViews rebuild the member list adapter and the
 * horizontal strip of chosen users. updateSelection, the strip's click handler and
 * onActivityResult keep selectedUsers, the strip and the member adapter in step. OK either returns
 * the assistants or calls the transfer API.
 */
package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.adapters.SelectAssistantAdapter;
import com.m.seek.android.adapters.chat.SelectedGalleryAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.GroupMemberBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAssistantActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SelectAssistantActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView okButton;
    private RecyclerView selectedRecycler;
    private SelectedGalleryAdapter selectedAdapter;
    private ListView memberListView;
    private SelectAssistantAdapter memberAdapter;
    private RelativeLayout searchContainer;
    private int roomId;
    private SmallDialog loadingDialog;
    private List<GroupMemberBean> groupMembers;
    /**
     * Defaults to 133 when the extra is missing. OK acts only for 135 and 144.
     */
    private int selectType;
    private String keyword = "";
    private List<UserDBBean> selectedUsers = new ArrayList<>();
    private List<UserDBBean> allUsers = new ArrayList<>();
    private List<UserDBBean> chatAssistants = new ArrayList<>();
    private long userId = 0;
    /**
     * Paging cursor sent as "tag". It starts at "0" and is replaced by each response's tag.
     */
    private String pageTag = "0";
    private String pageSize = "200";
    /**
     * Set from each response. A value of "1" ends the paging loop in onMembersLoaded.
     */
    private boolean finished = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_select_assistant;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        userId = SessionManager.getInstance().getUid();
        loadingDialog = new SmallDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        selectType = getIntent().getIntExtra("select_type", 133);
        roomId = getIntent().getIntExtra("room_id", -1);
        allUsers = new ArrayList<>();
        chatAssistants = getIntent().getParcelableArrayListExtra("chatAssistantList");
        //获取群成员信息
        String usersCache = AppCacheBean.getString(userId + roomId + "morePerson");
        if (!TextUtils.isEmpty(usersCache)) {
            allUsers = JSON.parseArray(usersCache, UserDBBean.class);
        }
        // A cached list is shown at once, and setupViews with 0 also starts a fresh load. With no
        // cache, the dialog shows and loading starts with page 1.
        if (allUsers != null && allUsers.size() > 0) {
            setupViews(allUsers, 0);
        } else {
            pageTag = "0";
            allUsers = new ArrayList<>();
            loadingDialog.show();
            loadMembers(1);
        }

    }


    @Override
    protected void initListener() {
    }

    //获取群成员
    private void loadMembers(final int page) {
        // The page argument is only carried through to the callbacks. Which slice the server
        // returns depends on pageTag, which init resets to "0" before a first load without cache.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=member");
        Map<String, String> params = new HashMap<>();
        params.put("list_id", String.valueOf(roomId));
        params.put("tag", pageTag);
        params.put("num", pageSize);

        HttpRequestUtil.request(this, url, params, new JsonHttpCallBack<DataListBaseBean<GroupMemberBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<GroupMemberBean> results, String originalJson) {
                // The tag is updated before onMembersLoaded so that its follow-up request asks for
                // the next slice.
                pageTag = results.getTag();
                finished = "1".equals(results.getFinished());

                onMembersLoaded(results.getList(), page);
            }

            @Override
            public void onError(HttpError error) {
                // Only page 1, the load made when there is no cache to show, reports a timeout.
                // The background refresh started with page 0 fails silently apart from closing the
                // dialog.
                if (page == 1) {
                    Toast.makeText(SelectAssistantActivity.this, getString(R.string.the_network_connection_overtime), Toast.LENGTH_SHORT).show();
                }
                loadingDialog.dismiss();
            }
        });
    }

    private void onMembersLoaded(List<GroupMemberBean> list, int page) {
        // groupMembers holds only the latest response, while allUsers accumulates across all
        // responses of a load.
        groupMembers = new ArrayList<>();
        if (list != null) {
            groupMembers.addAll(list);
        }

        for (int i = 0; i < groupMembers.size(); i++) {
            GroupMemberBean bean = groupMembers.get(i);
            // The signed-in user is left out of the selectable list by comparing uids as strings.
            if (!String.valueOf(SessionManager.getInstance().getUid()).equals(bean.getUid())) {
                UserDBBean userDBBean = new UserDBBean();
                userDBBean.setUid(bean.getUid());
                userDBBean.setUname(bean.getUname());
                userDBBean.setRemark(bean.getRemark());
                userDBBean.setAvatar(bean.getAvatar());
                allUsers.add(userDBBean);
            }
        }
        // Another request follows while the server has not reported the end and the last response
        // was non-empty. A null or empty page stops the loop even without finished; the full list
        // is then cached and shown.
        if (!finished && list != null && list.size() > 0) {
            loadMembers(page);
        } else {
            loadingDialog.dismiss();
            setupViews(allUsers, 1);
        }
    }

    @Override
    protected void findViewByids() {

        searchContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
        memberListView = (ListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.iv_back);
        okButton = (TextView) findViewById(R.id.tv_ok);
        // OK starts disabled and dimmed until updateSelection reports a selection.
        okButton.setAlpha(0.5f);
        okButton.setEnabled(false);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        selectedRecycler = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    /**
     * When hasSelection is true, OK is enabled, the strip is shown and resultUser becomes selectedUsers.
     * When false, OK is disabled and the strip hidden, but selectedUsers is left as it is.
     */
    public void updateSelection(boolean hasSelection, List<UserDBBean> resultUser) {
        if (!hasSelection) {
            okButton.setEnabled(false);
            okButton.setAlpha(0.5f);
            selectedRecycler.setVisibility(View.GONE);
        } else {
            okButton.setEnabled(true);
            okButton.setAlpha(1.0f);
            selectedRecycler.setVisibility(View.VISIBLE);
            selectedUsers = resultUser;

            // Relies on setupViews having already created selectedAdapter. selectedUsers now
            // refers to the caller's list object itself, so later changes here also change that
            // list.
            selectedAdapter.setmDatas(selectedUsers);
        }
    }

    private void setupViews(final List<UserDBBean> users, int isList) {
        if (isList == 0) {
            // Clears the accumulator before the refresh so the fetched members are not appended to
            // the cached ones. users still points at the cached list being shown.
            allUsers = new ArrayList<>();
            loadMembers(0);
        } else {
            // Saves the fully loaded list under the same key that init reads.
            AppCacheBean.saveString(userId + roomId + "morePerson", JSON.toJSONString(users));
        }


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(mLinearLayoutManager);
        selectedAdapter = new SelectedGalleryAdapter(this, selectedUsers);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new SelectedGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The uid is read before removal, because remove shifts the later entries down.
                String uid = selectedUsers.get(position).getUid();
                selectedUsers.remove(position);
                selectedAdapter.setmDatas(selectedUsers);
                memberAdapter.removeSelect(uid);
            }
        });

        // Rebuilt on each setupViews call, so a finished refresh replaces the adapter that was
        // made from the cache.
        memberAdapter = new SelectAssistantAdapter(this, users, chatAssistants, selectType);
        memberListView.setAdapter(memberAdapter);
        searchContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The search screen gets the list currently shown. Its answer arrives with request
                // code 100 in onActivityResult.
                bundle.putSerializable("userList", (Serializable) users);
                ActivityStack.startActivityForResult(SelectAssistantActivity.this, SearchSelectAssistantActivity.class, 100, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // 135 returns the chosen assistants and 144 transfers the group. Any other type,
                // including the default 133, leaves OK without effect.
                if (selectType == 135) {
                    // The selection is read statically from SelectAssistantAdapter, not from
                    // selectedUsers. A null or empty selection returns RESULT_CANCELED.
                    List<UserDBBean> selectAssistant = SelectAssistantAdapter.getSelectUser();
                    if (selectAssistant == null || selectAssistant.isEmpty()) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("assistant", (ArrayList<? extends Parcelable>) selectAssistant);
                        setResult(RESULT_OK, data);
                    }
                    finish();
                } else if (selectType == 144) {
                    loadingDialog.show();
                    String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=transfer");
                    Map<String, String> params = new HashMap<>();
                    params.put("list_id", String.valueOf(roomId));
                    // The new owner is the first entry of selectedUsers.
                    params.put("to_uid", String.valueOf(selectedUsers.get(0).getUid()));
                    HttpRequestUtil.request(this, url, params, new JsonHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String results, String originalJson) {
                            loadingDialog.dismiss();
                            Toast.makeText(SelectAssistantActivity.this, getString(R.string.transfer_group_master_success), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            SelectAssistantActivity.this.finish();
                            Anim.exit(SelectAssistantActivity.this);
                        }

                        @Override
                        public void onError(HttpError error) {
                            // On failure only the dialog closes, and the screen stays open.
                            loadingDialog.dismiss();
                        }
                    });
                }

                break;

            case R.id.iv_back:
                this.finish();
                Anim.exit(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any RESULT_OK answer is treated as a picked user.
        if (resultCode == RESULT_OK) {
            UserDBBean userDBBean = new UserDBBean();
            // uid comes back as an int extra and is turned into the String form that UserDBBean
            // uses. A missing extra gives "1".
            userDBBean.setUid(String.valueOf(data.getIntExtra("uid", 1)));
            userDBBean.setUname(data.getStringExtra("name"));
            userDBBean.setRemark(data.getStringExtra("mark"));
            userDBBean.setAvatar(data.getStringExtra("picUrl"));
            selectedUsers.add(userDBBean);
            if (selectedUsers.contains(userDBBean)) {
                selectedUsers.remove(userDBBean);
            }
            selectedAdapter.setmDatas(selectedUsers);
            // Also marks the user as selected in the member list.
            memberAdapter.addSelect(userDBBean);
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
        Anim.exit(this);
        super.onBackPressed();
    }

}

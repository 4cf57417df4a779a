/*
 * Android screen where a group chat's settings are shown and changed: three checkboxes send
 * join-audit, ID-verification and member-invite settings through ChatManager.setGroupInfo, and a
 * grid lists the group's assistants, which are added or removed with HTTP calls. init reads the
 * room id, owner uid, invite limit and a RoomInfoBean from the launching intent, and uses
 * checkboxes and layouts that findViewByids must already have assigned. Two lists are kept in
 * step: assistantList feeds the grid and ends in placeholder entries, while addedAssistants holds
 * only real assistants and drives the limit of three. Users who are not the owner see no
 * assistant, advanced or transfer controls.
 */
package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.ChatAssistantListAdapter;
import com.m.seek.android.presenter.UserDbListener;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.GroupAssistantBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ProgressExecutor;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.GridViewNoScroll;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupManageActivity extends BaseActivity implements UserDbListener{
    /**
     * Grid data: the real assistants followed by a uid -1 entry and, once any assistant exists, a
     * uid -2 entry; new assistants are inserted before these two.
     */
    List<UserDBBean> assistantList = new ArrayList<>();
    /**
     * Real assistants only, without placeholders; its size is counted against the limit of three
     * and its uids are resent on every add.
     */
    List<UserDBBean> addedAssistants = new ArrayList<>();
    private LinearLayout assistantLayout;
    private LinearLayout advancedGroupLayout;
    private LinearLayout groupSetLayout;

    /**
     * Held as the text "0" or "1", built with String.valueOf from the room info and compared with
     * "0".equals.
     */
    private String needAudit;
    private String needIdVerify;
    /**
     * 0 means members may invite others, shown as a checked box; any other value leaves it
     * unchecked.
     */
    private int limitAddMember;
    private RoomInfoBean roomInfo;
    private CheckBox addMemberCheckBox;
    private CheckBox needAuditCheckBox;
    private CheckBox needAuthenticationCheckBox;
    private ImageView backButton;
    private long currentUid;

    private int masterUid;
    private ChatAssistantListAdapter assistantAdapter;
    private GridViewNoScroll gridView;
    private SmallDialog loadingDialog;
    private List<GroupAssistantBean> assistants = new ArrayList<>();
    /**
     * Stays 0 when the intent has no room_id, and updateGroupSettingWithToast then sends nothing.
     */
    private int roomId = 0;


    @Override
    public int getContentViewId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        currentUid = SessionManager.getInstance().getUid();
        loadingDialog = new SmallDialog(GroupManageActivity.this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Missing extras default to 0, so masterUid 0 never equals a logged-in uid and hides the
        // owner-only controls.
        roomId = getIntent().getIntExtra("room_id", 0);
        masterUid = getIntent().getIntExtra("master_uid", 0);
        limitAddMember = getIntent().getIntExtra("limit_add_member",0);
        // The mGroupInfos extra is required: its fields are read straight away with no null check.
        roomInfo = (RoomInfoBean)getIntent().getSerializableExtra("mGroupInfos");
        assistants =roomInfo.getAssistant();
        needAudit =String.valueOf(roomInfo.getNeed_audit());
        needIdVerify = String.valueOf(roomInfo.getNeed_id_verify());

        // Any stored value other than "0" counts as enabled and also shows the extra settings
        // layout.
        if ("0".equals(needAudit)) {
            needAuditCheckBox.setChecked(false);
            groupSetLayout.setVisibility(View.GONE);
        } else {
            needAuditCheckBox.setChecked(true);
            groupSetLayout.setVisibility(View.VISIBLE);
        }

        if (limitAddMember == 0) {
            addMemberCheckBox.setChecked(true);

        } else {
            addMemberCheckBox.setChecked(false);
        }
        if ("0".equals(needIdVerify)) {
            needAuthenticationCheckBox.setChecked(false);
        } else {
            needAuthenticationCheckBox.setChecked(true);
        }
        // masterUid is an int widened to long for this comparison with the session uid.
        if (masterUid != currentUid) {// 非群主查看时,“高级群设置”和“群助手”都不可见
            advancedGroupLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            assistantLayout.setVisibility(View.GONE);
            findViewById(R.id.tv_transfer_group).setVisibility(View.GONE);
        }
        // Runs last so the grid is built after gridView has been set up and visibility decided.
        loadAssistants();
    }

    private void loadAssistants() {
        // A new list replaces the old one, so the grid is rebuilt from the assistants in roomInfo
        // rather than appended to.
        assistantList = new ArrayList<>();
        new ProgressExecutor<List<UserDBBean>>(this) {
            @Override
            public List<UserDBBean> execute() throws Exception {
                // Each GroupAssistantBean is copied into a UserDBBean with its uid turned into
                // text, and the same object goes into both lists so a later remove(user) finds it
                // in each.
                for (int i = 0; i < assistants.size(); i++) {
                    GroupAssistantBean bean = assistants.get(i);
                    UserDBBean chatUserbean = new UserDBBean();
                    chatUserbean.setUid(String.valueOf(bean.getUid()));
                    chatUserbean.setUname(bean.getUname());
                    chatUserbean.setRemark(bean.getRemark());
                    chatUserbean.setAvatar(bean.getAvatar());
                    assistantList.add(chatUserbean);
                    addedAssistants.add(chatUserbean);//群助手数量

                }

                // 列表末尾的占位项（uid 为 -1 和 -2）
                UserDBBean chatUserbean1 = new UserDBBean();
                chatUserbean1.setUid(String.valueOf(-1));
                assistantList.add(chatUserbean1);

                // With no assistants the grid gets only the -1 entry, for example [-1]; with two
                // it becomes [A, B, -1, -2].
                if(assistants.size()>=1){
                    UserDBBean chatUserbean = new UserDBBean();
                    assistantList.add(chatUserbean);
                    // Setting the uid after add still changes the listed entry, since the list
                    // holds the same reference.
                    chatUserbean.setUid(String.valueOf(-2));
                }

                return assistantList;
            }

            @Override
            public void doResult(List<UserDBBean> result) {
                // Receives the list that execute returned and hands it to a fresh adapter.
                showAssistantList(result);
            }
        }.start();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void findViewByids() {
        groupSetLayout= findViewById(R.id.li_add_group_set);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        advancedGroupLayout = (LinearLayout) findViewById(R.id.rl_advanced_group);
        advancedGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room info and id are passed on, so the next screen needs no fresh lookup.
                Intent intent = new Intent(GroupManageActivity.this, AdvancedGroupNewActivity.class);
                intent.putExtra("groupInfo", roomInfo);
                intent.putExtra("room_id", roomId);
                startActivity(intent);
                Anim.in(GroupManageActivity.this);
            }
        });
        findViewById(R.id.tv_transfer_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with select_type 144 and no result request, unlike the
                // assistant picker in deleteUsers.
                startActivity(new Intent(GroupManageActivity.this, SelectAssistantActivity.class)
                        .putExtra("select_type", 144).putExtra("room_id", roomId));
            }
        });
        addMemberCheckBox = (CheckBox) findViewById(R.id.bt_addperson_qun);
        needAuditCheckBox = (CheckBox) findViewById(R.id.bt_need_audit);
        needAuthenticationCheckBox = (CheckBox) findViewById(R.id.bt_need_authentication);
        assistantLayout = (LinearLayout) findViewById(R.id.li_sethelper);

        needAuthenticationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read after the click has already toggled the box, so checked means
                // the user just turned verification on.
                if (needAuthenticationCheckBox.isChecked()) {
                    needIdVerify = "1";
                    updateGroupSetting("need_id_verify", needIdVerify);

                } else {
                    needIdVerify = "0";
                    updateGroupSetting("need_id_verify", needIdVerify);
                }
            }
        });
        needAuditCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(needAuditCheckBox.isChecked()) {
                    needAudit ="1";
                    updateGroupSetting("need_audit",needAudit);

                }else {
                    needAudit ="0";
                    updateGroupSetting("need_audit",needAudit);
                }
            }
        });

        addMemberCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server value is the reverse of the box: checked, meaning anyone may invite,
                // sends "close"; unchecked sends "open".
                if (addMemberCheckBox.isChecked()) {//可以拉人
                    updateGroupSettingWithToast("limit_add_member", "close");

                } else {
                    updateGroupSettingWithToast("limit_add_member", "open");
                }
            }
        });

        gridView = (GridViewNoScroll) findViewById(R.id.assistant_gridView);
        // A transparent selector removes the default press highlight from grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Sends one key/value pair for the room and shows the loading dialog until the callback
     * dismisses it.
     */
    private void updateGroupSetting(final String key, final String value) {

        loadingDialog.show();
        ChatManager.setGroupInfo(String.valueOf(roomId),
                key, value, null, new ChatManager.GroupSettingCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        loadingDialog.dismiss();
                        // On success the branch is chosen by the field's current value and sets
                        // the checkbox and, for audit, the visibility of the extra settings
                        // layout.
                        if (key.equals("need_audit")) {
                            if ("0".equals(needAudit)) {
                                needAudit = "1";
                                needAuditCheckBox.setChecked(false);
                                groupSetLayout.setVisibility(View.GONE);
                            } else if ("1".equals(needAudit)) {
                                needAudit = "0";
                                needAuditCheckBox.setChecked(true);
                                groupSetLayout.setVisibility(View.VISIBLE);
                            }
                        }else {
                            if ("0".equals(needIdVerify)) {
                                needIdVerify = "1";
                                needAuthenticationCheckBox.setChecked(false);
                            } else if ("1".equals(needIdVerify)) {
                                needIdVerify = "0";
                                needAuthenticationCheckBox.setChecked(true);
                            }
                        }
                    }

                    @Override
                    public void onFaild(String result) {
                        loadingDialog.dismiss();
                        // A failed request restores the state from before the click: if "0" was
                        // sent the box goes back to checked and the field back to "1", for example
                        // unchecking audit and failing leaves audit on.
                        boolean wasEnabled = "0".equals(value);
                        if (key.equals("need_audit")) {
                            needAudit = wasEnabled ? "1" : "0";
                            needAuditCheckBox.setChecked(wasEnabled);
                        } else {
                            needIdVerify = wasEnabled ? "1" : "0";
                            needAuthenticationCheckBox.setChecked(wasEnabled);
                        }
                    }
                });
    }


    private void updateGroupSettingWithToast(final String key, final String value) {
        // A zero room id skips the request, so the box keeps the user's new state with no dialog
        // or message.
        if(roomId !=0) {
            loadingDialog.show();
            ChatManager.setGroupInfo(String.valueOf(roomId),
                    key, value, null, new ChatManager.GroupSettingCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            loadingDialog.dismiss();
                            Toast.makeText(GroupManageActivity.this, getString(R.string.successful_operation), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFaild(String result) {
                            loadingDialog.dismiss();
                            // Reverts the click: "open" was sent only from an unchecked box, so
                            // failure checks it again.
                            addMemberCheckBox.setChecked("open".equals(value));
                            ToastsUtils.show(result);
                        }
                    });
        }
    }
    protected void showAssistantList(List<UserDBBean> retList) {

        // Each call builds a new adapter rather than updating the old one; the add and delete
        // callbacks below do the same after changing assistantList.
        assistantAdapter = new ChatAssistantListAdapter(GroupManageActivity.this, retList, "show",roomId, masterUid);
        gridView.setAdapter(assistantAdapter);

    }



    @Override
    public void saveUser(UserDBBean user) {

    }

    @Override
    public void deleteUser (UserDBBean user) {
        // Removes one assistant on the server; the local lists change only once the request
        // succeeds.
        final  String uid = user.getUid();
        loadingDialog.show();
        loadingDialog.setContent(getString(R.string.loading));
        requestDeleteAssistant(uid,user);
    }

    @Override
    public void saveUsers(List<UserDBBean> users) {

    }

    @Override
    public void deleteUsers(List<UserDBBean> user) {

        // A non-null list adds those users as assistants; null instead opens the picker, whose
        // result comes back through onActivityResult.
        if (user != null){
            String uids = "";
            for (int i = 0;i<user.size();i++){
                // Builds a comma-separated uid string: existing assistants first, then the new
                // ones, for example existing 5 plus new 7 and 8 gives "5,7,8," before the trailing
                // comma is cut.
                uids += user.get(i).getUid()+",";
            }

            String uid ="";
            for (int i = 0;i < addedAssistants.size();i++){//群助手人数
                uid += addedAssistants.get(i).getUid()+",";
            }
            String alluid = uid+uids;
            // An empty selection with no current assistants gives an empty string and sends
            // nothing.
            if (!TextUtils.isEmpty(alluid)){
                // Counts current plus new: 2 existing and 2 new makes 4, so only a message is
                // shown and no request is sent.
                if (user.size()+addedAssistants.size() > 3){
                    Toast.makeText(GroupManageActivity.this, getString(R.string.add_up_to_three_assistants), Toast.LENGTH_SHORT).show();
                }else {
                    loadingDialog.show();
                    loadingDialog.setContent(getString(R.string.loading));
                    requestAddAssistants(alluid.substring(0,alluid.lastIndexOf(",")),user,null);
                }
            }
        }else {
            Intent intent = new Intent(GroupManageActivity.this, SelectAssistantActivity.class);
            intent.putExtra("select_type", 135);
            intent.putExtra("room_id", roomId);
            intent.putExtra("chatAssistantList", (Serializable) assistantList);
            // Request code 143 is the one onActivityResult checks; the current grid list is passed
            // so the picker receives the existing entries.
            startActivityForResult(intent, 143);
            Anim.in(GroupManageActivity.this);
        }

    }

    //添加群助手
    private void requestAddAssistants(String uids,final List<UserDBBean> users,final UserDBBean user) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=assistantAdd");
        Map<String, String> hpParas = new HashMap<>();
        hpParas.put("list_id", String.valueOf(roomId));
        // uids carries the full set, current assistants and new ones together, built in
        // deleteUsers.
        hpParas.put("uids", uids);
        HttpRequestUtil.request(GroupManageActivity.this, url, hpParas, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                loadingDialog.dismiss();
                Toast.makeText(GroupManageActivity.this, getString(R.string.add_assistant_success), Toast.LENGTH_SHORT).show();

                UserDBBean chatUserbeanNull = new UserDBBean();
                chatUserbeanNull.setUid(String.valueOf(-2));
                // Whether the -2 placeholder is added depends on contains, and so on how
                // UserDBBean compares entries; without it a group that had no assistants would
                // hold only -1.
                if (!assistantList.contains(chatUserbeanNull)){
                    assistantList.add(chatUserbeanNull);
                }
                // Inserting at size - 2 puts new users before the two trailing placeholders: [A,
                // -1, -2] has size 3, so they go in at index 1, giving [A, new, -1, -2].
                assistantList.addAll(assistantList.size() -2,users);
                addedAssistants.addAll(users);
                assistantAdapter = new ChatAssistantListAdapter(GroupManageActivity.this, assistantList, "show", roomId, masterUid);
                gridView.setAdapter(assistantAdapter);

            }

            @Override
            public void onError(HttpError error) {
                loadingDialog.dismiss();
                ToastsUtils.show(error.notice);
            }
        });
    }

    //删除群助手
    private void requestDeleteAssistant(String uid,final UserDBBean user) {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=assistantDel");
        Map<String, String> hpParas = new HashMap<>();
        hpParas.put("list_id", String.valueOf(roomId));
        hpParas.put("uid", uid);
        HttpRequestUtil.request(GroupManageActivity.this, url, hpParas, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                loadingDialog.dismiss();
                // Removes by object, so the user must be the same entry, or one equal to it, held
                // in both lists.
                assistantList.remove(user);
                addedAssistants.remove(user);
                assistantAdapter = new ChatAssistantListAdapter(GroupManageActivity.this, assistantList, "show", roomId, masterUid);
                gridView.setAdapter(assistantAdapter);
            }

            @Override
            public void onError(HttpError error) {
                loadingDialog.dismiss();
                ToastsUtils.show(error.notice);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the assistant picker started from deleteUsers with code 143 is handled here;
        // cancelled results are ignored.
        if (requestCode == 143 && resultCode == RESULT_OK) {

            List<UserDBBean> retList = data.getParcelableArrayListExtra("assistant");
            if (retList == null) {
                retList = new ArrayList<>();
            }
            // Drops users already in the grid; i-- keeps the loop from skipping the element that
            // moves into the removed slot, so [A, B] with A present checks B next at index 0.
            for (int i = 0;i<retList.size();i++){
                UserDBBean retUser = retList.get(i);
                if(assistantList.contains(retUser)){
                    retList.remove(retUser);
                    i--;
                }
            }
            // The list is never null here, so this always takes the add path and never reopens the
            // picker.
            deleteUsers(retList);

        }
    }

    @Override
    public void onBackPressed() {
        // finish and the exit animation run before the default back handling.
        finish();
        Anim.exit(GroupManageActivity.this);
        super.onBackPressed();
    }
}

/*
 * Lists the members of one group chat room in a grid and lets the viewer invite or remove members.
 * init reads the room settings from the intent extras. updateUserList then either shows a cached
 * member list and reloads it in the background, or loads straight from the server. loadMembers and
 * appendMembers fetch pages from the chat_group member endpoint until the server reports finished
 * or sends an empty page, and refreshMemberList caches and renders the result. Invites go through
 * the friend picker and onActivityResult into saveUsers, removals go through deleteUser, and both
 * rebuild the grid adapter from the shared users list.
 */
package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.adapters.chat.ChatUserListAdapter;
import com.m.seek.android.presenter.UserDbListener;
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
import com.m.seek.android.views.GridViewNoScroll;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
群聊中更多用户（含群主）
 */
public class MorePersonActivity extends BaseActivity implements UserDbListener{

    private ImageView back_image;
    private TextView tv_title_center;
    private GridViewNoScroll gridView;
    /**
     * Working member list. appendMembers adds to it, refreshMemberList replaces it when a cached
     * list is shown, and saveUsers and deleteUser edit it before rebuilding the adapter.
     */
    private List<UserDBBean> users;
    private ChatUserListAdapter adapter;

    private boolean isSingle;
    private int room_id ;
    private int master_uid;
    /**
     * Role list from the "chatAssistantList" extra. It is handed to every adapter, and deleteUser
     * prunes a removed member from it.
     */
    private List<UserDBBean> roles;
    private long myUid;
    private SmallDialog loaddialog;
    /**
     * When this is 0, every viewer gets the "-1" entry in refreshMemberList; otherwise only the
     * room master or an assistant gets it.
     */
    private int limit_add_member;
    private boolean isAssistant;

    @Override
    public int getContentViewId() {
        return R.layout.activity_more_person;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        myUid = SessionManager.getInstance().getUid();
        loaddialog = new SmallDialog(this, getString(R.string.loading));
        loaddialog.setCanceledOnTouchOutside(false);
        // These extras are read through getExtras(), so the caller has to supply a bundle. Only
        // isAssistant uses getBooleanExtra, which defaults to false.
        roles = (List<UserDBBean>) getIntent().getExtras().getSerializable("chatAssistantList");
        isSingle = getIntent().getExtras().getBoolean("isSingle");
        room_id = getIntent().getExtras().getInt("room_id");
        master_uid = getIntent().getExtras().getInt("master_uid");
        limit_add_member = getIntent().getExtras().getInt("limit_add_member");
        isAssistant = getIntent().getBooleanExtra("isAssistant",false);
        updateUserList();

    }
    /**
     * Holds only the latest page; appendMembers recreates it for every page.
     */
    private List<GroupMemberBean> groupMembers;

    private void updateUserList(){
        loaddialog.setContent(getString(R.string.loading));
        loaddialog.show();
        // The key adds myUid and room_id as numbers before appending the suffix, e.g. 100 and 5
        // give "105morePerson".
        String usersJson = AppCacheBean.getString(myUid+room_id+"morePerson");
        if (!TextUtils.isEmpty(usersJson)){
            this.users = JSON.parseArray(usersJson, UserDBBean.class);
        }
        // A non-empty cached list is shown at once through refreshMemberList with flag 0, which
        // also starts a silent reload. Otherwise paging starts from tag "0" with flag 1, so a
        // network error is toasted.
        if ( this.users != null && this.users.size() > 0) {
            refreshMemberList(this.users,0);
        } else {
            pageTag ="0";
            this.users = new ArrayList<>();
            loadMembers(1);
        }

    }

    /**
     * Paging state shared by loadMembers and its callback. pageTag is the server's cursor for the
     * next page, finished turns true when the server's finished field is "1", and pageSize asks
     * for 200 members per request.
     */
    private boolean finished = false;
    private String pageTag = "0";
    private String pageSize = "200";

    /**
     * flag only decides whether a network error is toasted (1) or stays silent (0), and it is
     * passed on to every following page request.
     */
    private void loadMembers(final int flag){//加载用户
        String url = AppConfig.buildUrl(AppConfig.apiUrl, "&app=chat_group&act=member");
        Map<String, String> param = new HashMap<>();
        param.put("list_id",String.valueOf(room_id));
        param.put("tag",pageTag);
        param.put("num",pageSize);
        HttpRequestUtil.request(this,url,param,new JsonHttpCallBack<DataListBaseBean<GroupMemberBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<GroupMemberBean> model, String type) {
                handleMembers(model,type);
            }
            // The cursor and the finished flag are stored before appendMembers runs, because
            // appendMembers reads finished to decide whether to stop.
            public void handleMembers(DataListBaseBean<GroupMemberBean> groupMember,String type){
                pageTag = groupMember.getTag();
                finished = "1".equals(groupMember.getFinished());
                appendMembers(groupMember.getList(),flag);
            }

            @Override
            public void onError(HttpError error) {
                if (flag == 1){
                    Toast.makeText(MorePersonActivity.this,getString(R.string.the_network_connection_overtime),Toast.LENGTH_SHORT).show();
                }
                // Members appended from earlier pages stay in users, but they are neither rendered
                // nor cached after an error.
                loaddialog.dismiss();
            }
        });
    }
    /**
     * Converts each page entry into a UserDBBean and appends it to users, so pages accumulate. The
     * signed-in user is skipped by comparing uids as strings.
     */
    private void appendMembers(List<GroupMemberBean> groupMember,int flag){
        groupMembers = new ArrayList<>();
        groupMembers.addAll(groupMember);
        for (int i = 0; i < groupMembers.size(); i++) {
            GroupMemberBean member = groupMembers.get(i);

            if(!String.valueOf(SessionManager.getInstance().getUid()).equals(member.getUid())){
                UserDBBean user_info = new UserDBBean();
                user_info.setUid(member.getUid());
                user_info.setUname(member.getUname());
                user_info.setRemark(member.getRemark());
                user_info.setAvatar(member.getAvatar());
                users.add(user_info);
            }
        }
        // Example: with 450 other members, requests of up to 200 continue until finished is "1" or
        // a page comes back empty; only then is the whole list cached and rendered with flag 1.
        if (finished || groupMember == null||groupMember.size()<=0){
            loaddialog.dismiss();
            refreshMemberList(users,1);
        }else {
            loadMembers(flag);
        }
    }

    /**
     * flag 0 means ret is a cached list shown while a fresh load starts. flag 1 means ret is a
     * full server load, and it is cached as JSON before any marker entries are appended, so the
     * cache holds real members only.
     */
    private void refreshMemberList(List<UserDBBean> ret,int flag) {
        if (flag == 0) {
            // users is replaced so the reload fills a new list, while ret keeps the cached list
            // for display.
            users = new ArrayList<>();;
            loadMembers(0);
        }else {
            String usersJson = JSON.toJSONString(ret);
            AppCacheBean.saveString(myUid+room_id+"morePerson", usersJson);
        }
        // The "-1" entry goes to every viewer when limit_add_member is 0, otherwise only to the
        // master or an assistant. The "-2" entry goes only to the master or an assistant, so
        // whenever "-2" is present, "-1" is too.
        if (limit_add_member==0){
            UserDBBean add = new UserDBBean();
            add.setUid("-1");
            ret.add(add);
        }else if (myUid==master_uid || isAssistant){
            UserDBBean add = new UserDBBean();
            add.setUid("-1");
            ret.add(add);
        }
        if (myUid==master_uid||isAssistant) {
            UserDBBean delete = new UserDBBean();
            delete.setUid("-2");
            ret.add(delete);
        }
        // Probe entries for contains, which depends on UserDBBean equality.
        UserDBBean delete = new UserDBBean();
        delete.setUid("-2");

        UserDBBean add = new UserDBBean();
        add.setUid("-1");

        // The title count leaves out the markers. For example, 10 members plus both markers gives
        // size 12 and shows 10; 10 members plus only "-1" gives 11 and also shows 10.
        if (ret.contains(delete)){
            tv_title_center.setText(getString(R.string.chat_room_user)+"("+ (ret.size()-2)+")");
        }else if (ret.contains(add)){
            tv_title_center.setText(getString(R.string.chat_room_user)+"("+ (ret.size()-1)+")");
        }else {
            tv_title_center.setText(getString(R.string.chat_room_user)+"("+ (ret.size())+")");
        }
        // The adapter is rebuilt on every refresh rather than updated in place.
        if (ret!=null&&ret.size()>0){
            adapter = new ChatUserListAdapter(this, ret, roles, "show", isSingle, room_id,master_uid);
            gridView.setAdapter(adapter);
            loaddialog.dismiss();
        }

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void findViewByids() {
        back_image = (ImageView) findViewById(R.id.iv_back);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(MorePersonActivity.this);

            }
        });
        gridView = (GridViewNoScroll) findViewById(R.id.gridView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 141 is the request code used when the member picker is opened in saveUsers.
        if (requestCode==141&&resultCode== RESULT_OK){
            // A null result is treated as an empty pick.
            List<UserDBBean> ret = data.getParcelableArrayListExtra("user");
            if (ret == null) {
                ret = new ArrayList<>();
            }

            // Drops picked users who are already in the list. i steps back after each removal
            // because the following entries shift left. If nothing remains, saveUsers sends no
            // request.
            for (int i = 0; i < ret.size(); i++) {
                UserDBBean user_info_bean = ret.get(i);
                if(users.contains(user_info_bean)){
                    ret.remove(user_info_bean);
                    i--;
                }
            }
            saveUsers(ret);

        }
    }

    @Override
    public void saveUsers(final List<UserDBBean> users) {
        if (users!=null){
            String fid = "";
            // Joins uids with a trailing comma, e.g. uids 7 and 9 give "7,9,". An empty list
            // yields an empty string, and no request is made.
            for (int i =0;i<users.size();i++){
                fid+=users.get(i).getUid()+",";
            }
            if (!TextUtils.isEmpty(fid)) {
                loaddialog.show();
                loaddialog.setContent(getString(R.string.loading));
                String url = AppConfig.buildUrl(AppConfig.apiUrl, "&app=chat_group&act=invite");
                Map<String, String> param = new HashMap<>();
                param.put("list_id", String.valueOf(room_id));
                param.put("friend_uid", fid);
                HttpRequestUtil.request(this, url, param, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String model, String type) {
                        handleInvite(model,type);
                    }
                    public void handleInvite(String ret,String type){
                        loaddialog.dismiss();
                        Toast.makeText(MorePersonActivity.this,getString(R.string.added_member_success),Toast.LENGTH_SHORT).show();

                        // New members are inserted ahead of the trailing markers. They go before
                        // both markers when "-2" is present, otherwise just before the last entry.
                        UserDBBean delete = new UserDBBean();
                        delete.setUid("-2");
                        if (MorePersonActivity.this.users.contains(delete)){
                            MorePersonActivity.this.users.addAll(MorePersonActivity.this.users.size()-2,users);
                        }else {
                            MorePersonActivity.this.users.addAll(MorePersonActivity.this.users.size()-1,users);
                        }
                        adapter = new ChatUserListAdapter(MorePersonActivity.this, MorePersonActivity.this.users, roles, "show", isSingle, room_id,master_uid);
                        gridView.setAdapter(adapter);
                    }
                    @Override
                    public void onError(HttpError error) {
                        loaddialog.dismiss();
                        Toast.makeText(MorePersonActivity.this,getString(R.string.added_member_failed),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }else {
            // Passes the current list to the picker and uses request code 141, which
            // onActivityResult matches.
            Bundle bundle = new Bundle();
            bundle.putInt("select_type", 141);
            bundle.putBoolean("group", true);
            bundle.putSerializable("user_list", (Serializable) this.users);
            ActivityStack.startActivityForResult(this, ChooseMuilFriendAct.class, 141, bundle);
        }

    }

    @Override
    public void deleteUsers(List<UserDBBean> users) {

    }

    @Override
    public void deleteUser(final UserDBBean user) {
        loaddialog.show();
        loaddialog.setContent(getString(R.string.loading));
        String url = AppConfig.buildUrl(AppConfig.apiUrl, "&app=chat_group&act=out");
        Map<String, String> param = new HashMap<>();
        param.put("list_id", String.valueOf(room_id));
        param.put("uid", user.getUid());
        HttpRequestUtil.request(this, url, param, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String model, String type) {
                handleDelete(model,type);
            }
            public void handleDelete(String s,String type){
                Log.v("MorePersonActivity", "DELETE MEMBER---->onSuccess");
                loaddialog.dismiss();
                loaddialog.dismiss();
                users.remove(user);
                if (roles.contains(user)){
                    roles.remove(user);
                }
                adapter = new ChatUserListAdapter(MorePersonActivity.this, users, roles, "show", isSingle, room_id,master_uid);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onError(HttpError error) {
                loaddialog.dismiss();
                Toast.makeText(MorePersonActivity.this,getString(R.string.delete_member_failed),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void saveUser(UserDBBean users) {

    }

    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }

}

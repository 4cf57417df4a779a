/*
 * Works in one of two modes, chosen once in init by the type extra. Report mode shows only the
 * report form and never loads the group. Group mode first fills the header from the stored room,
 * then replaces it with chat_group/info's answer. That answer sets room, roomInfo, masterUid and
 * isAssistant, which the row handlers and the screens they open all read. Until it arrives every
 * row click is ignored. Results reach the caller through setResult with an action of "clear" or
 * "leave".
 */
package com.m.seek.android.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.http.HttpRequestUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group's info and settings page (extra "room_id", as text or number): title, logo and member
 * count from chat_group/info, and the rows members (MorePersonActivity), manage (owner only,
 * GroupManageActivity), announcement (GroupBoardActivity), QR code (GroupScanActivity), clear the
 * local history, and leave (chat_group/out). With "type" 2 it is the report page for user "duid"
 * instead (UserInfoActivity's "report"): a reason and the reporter's words → user/report.
 */
public class AdvancedGroupActivity extends BaseActivity {

    /** type extra: report a user */
    public static final int TYPE_REPORT_USER = 2;

    private LinearLayout groupLayout;
    private ImageView logoImage;
    private TextView titleText;
    private TextView memberNumText;
    private View membersRow;
    private View manageRow;
    private View boardRow;
    private TextView boardText;
    private View qrRow;
    private View clearRow;
    private Button leaveButton;

    /**
     * Report-mode views, hidden in group mode while the group views are hidden in report mode.
     */
    private LinearLayout reportLayout;
    private RadioGroup reasonGroup;
    private EditText reportEdit;
    private Button reportButton;

    private int type;
    /**
     * The reported user's uid from duid; 0 when the extra is absent, and then sent as "0".
     */
    private int reportedUid;
    /**
     * The room id as text, null when room_id is missing. It is turned back into an int with
     * Integer.parseInt wherever another screen is started with it.
     */
    private String listId;
    private String myUid;
    /** the room as chat_group/info answered it */
    private JSONObject room;
    private RoomInfoBean roomInfo;
    /**
     * master_uid from the server answer; 0 until the answer arrives.
     */
    private int masterUid;
    /**
     * True only when my own entry in the member list has is_assistant 1.
     */
    private boolean isAssistant;

    @Override
    public int getContentViewId() {
        return R.layout.activity_advanced_group;
    }

    @Override
    protected void findViewByids() {
        groupLayout = (LinearLayout) findViewById(R.id.ll_advanced_group_info);
        logoImage = (ImageView) findViewById(R.id.iv_advanced_group_logo);
        titleText = (TextView) findViewById(R.id.tv_advanced_group_title);
        memberNumText = (TextView) findViewById(R.id.tv_advanced_group_member_num);
        membersRow = findViewById(R.id.rl_advanced_group_members);
        manageRow = findViewById(R.id.rl_advanced_group_manage);
        boardRow = findViewById(R.id.rl_advanced_group_board);
        boardText = (TextView) findViewById(R.id.tv_advanced_group_board);
        qrRow = findViewById(R.id.rl_advanced_group_qr);
        clearRow = findViewById(R.id.rl_advanced_group_clear);
        leaveButton = (Button) findViewById(R.id.bt_advanced_group_leave);
        reportLayout = (LinearLayout) findViewById(R.id.ll_advanced_group_report);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_report_reason);
        reportEdit = (EditText) findViewById(R.id.et_report_content);
        reportButton = (Button) findViewById(R.id.bt_report_send);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Needed in group mode for isMaster, for the member scans in showGroup, and for the local
        // deletes on clear and leave.
        myUid = String.valueOf(SessionManager.getInstance().getUid());
        type = getIntent().getIntExtra("type", 0);
        // Report mode returns before room_id is read, so listId stays null and loadGroup never
        // runs. room also stays null, so the row handler below returns at once for any click.
        if (type == TYPE_REPORT_USER) {
            setMiddleTitle(getString(R.string.report_user_title));
            reportedUid = getIntent().getIntExtra("duid", 0);
            groupLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
            return;
        }
        setMiddleTitle(getString(R.string.advanced_group_title));
        reportLayout.setVisibility(View.GONE);
        // Read through getExtras().get so room_id works whether the caller put it as a String or
        // an int; an int 1024 becomes "1024".
        Object roomId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("room_id");
        listId = roomId == null ? null : String.valueOf(roomId);
        // The stored copy lets the title and count show before the network answer. It is null when
        // the room was never stored or listId is empty.
        roomInfo = TextUtils.isEmpty(listId) ? null : RoomInfoBean.query(listId);
        if (roomInfo != null) {
            titleText.setText(roomInfo.getTitle());
            memberNumText.setText(getString(R.string.advanced_group_member_num, roomInfo.getMember_num()));
        }
        manageRow.setVisibility(View.GONE);
        loadGroup();
    }

    @Override
    protected void initListener() {
        setBackListener();
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport();
            }
        });
        View.OnClickListener rows = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // room is set only by a showGroup that parsed a data object. Before that every
                // row, leave included, does nothing.
                if (room == null) {
                    return;
                }
                if (v == membersRow) {
                    openMembers();
                } else if (v == manageRow) {
                    openManage();
                } else if (v == boardRow) {
                    openBoard();
                } else if (v == qrRow) {
                    Intent intent = new Intent(mActivity, GroupScanActivity.class);
                    intent.putExtra("room_id", Integer.parseInt(listId));
                    intent.putExtra("isMasterOrAssistant", isMaster() || isAssistant);
                    startActivity(intent);
                    Anim.in(mActivity);
                } else if (v == clearRow) {
                    // Deletes only this account's stored messages of the room, and this screen
                    // stays open. The RESULT_OK intent with "clear" lets ChatDetailActivity empty
                    // its list when this screen closes.
                    ReceivedMessage.delete(listId, myUid);
                    ToastsUtils.show(getString(R.string.advanced_group_cleared));
                    Intent result = new Intent();
                    result.putExtra("action", "clear");
                    setResult(Activity.RESULT_OK, result);
                } else if (v == leaveButton) {
                    leave();
                }
            }
        };
        membersRow.setOnClickListener(rows);
        manageRow.setOnClickListener(rows);
        boardRow.setOnClickListener(rows);
        qrRow.setOnClickListener(rows);
        clearRow.setOnClickListener(rows);
        leaveButton.setOnClickListener(rows);
    }

    private boolean isMaster() {
        // Compared as strings because myUid is kept as text. Before the answer masterUid is 0, so
        // only a myUid of "0" would match.
        return myUid.equals(String.valueOf(masterUid));
    }

    private void loadGroup() {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("list_id", listId);
        // The callback's data is typed String and ignored; only rawJson is passed on, and
        // showGroup parses the data object itself.
        HttpRequestUtil.request(this, AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=info"), params,
                new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, String rawJson) {
                        showGroup(rawJson);
                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.show(TextUtils.isEmpty(error.notice) ? getString(R.string.advanced_group_load_failed) : error.notice);
                    }
                });
    }

    /**
     * Each parsed answer overwrites the stored room for this account and rebuilds the owner and
     * assistant state from its member list.
     */
    private void showGroup(String rawJson) {
        try {
            room = new JSONObject(rawJson).getJSONObject("data");
        } catch (JSONException e) {
            // A body without a data object returns here with the screen unchanged; room keeps its
            // previous value, which is null on the first load.
            return;
        }
        // The same data object feeds both the stored RoomInfoBean and the raw room the rows read,
        // so the two agree after each load.
        roomInfo = JSON.parseObject(room.toString(), RoomInfoBean.class);
        roomInfo.setMyUid(myUid);
        roomInfo.save();
        masterUid = room.optInt("master_uid");
        // Reset before the scan so an answer that no longer lists me as an assistant clears the
        // flag.
        isAssistant = false;
        JSONArray members = room.optJSONArray("memebrs");
        // The null check sits in the loop condition, so a missing memebrs array gives no assistant
        // and no error.
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            // Only my own entry counts; another member's is_assistant has no effect on this flag.
            if (m != null && myUid.equals(m.optString("uid")) && m.optInt("is_assistant") == 1) {
                isAssistant = true;
            }
        }
        titleText.setText(room.optString("title"));
        memberNumText.setText(getString(R.string.advanced_group_member_num, room.optString("member_num")));
        if (!TextUtils.isEmpty(room.optString("logo_url"))) {
            UnitSociax.displayImage(room.optString("logo_url"), logoImage);
        }
        JSONObject board = room.optJSONObject("group_board");
        // No group_board, or an empty content, shows the "nothing" text instead.
        String content = board == null ? "" : board.optString("content");
        boardText.setText(TextUtils.isEmpty(content) ? getString(R.string.nothing) : content);
        // Only the owner sees the manage row; assistants do not.
        manageRow.setVisibility(isMaster() ? View.VISIBLE : View.GONE);
    }

    /** The owner and the assistants, who may remove members in MorePersonActivity. */
    private List<UserDBBean> roles() {
        List<UserDBBean> roles = new ArrayList<>();
        JSONArray members = room.optJSONArray("memebrs");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            // An entry flagged as master, assistant or both is kept once; the list is empty when
            // the member array is missing.
            if (m != null && (m.optInt("is_master") == 1 || m.optInt("is_assistant") == 1)) {
                UserDBBean user = new UserDBBean();
                user.setUid(m.optString("uid"));
                user.setUname(m.optString("uname"));
                user.setRemark(m.optString("remark"));
                user.setAvatar(m.optString("avatar"));
                roles.add(user);
            }
        }
        return roles;
    }

    private void openMembers() {
        Intent intent = new Intent(mActivity, MorePersonActivity.class);
        // roles returns an ArrayList, which is what lets the cast to Serializable hold for the
        // intent extra.
        intent.putExtra("chatAssistantList", (Serializable) roles());
        intent.putExtra("isSingle", false);
        intent.putExtra("room_id", Integer.parseInt(listId));
        intent.putExtra("master_uid", masterUid);
        // optInt gives 0 when limit_add_member is absent from the answer.
        intent.putExtra("limit_add_member", room.optInt("limit_add_member"));
        intent.putExtra("isAssistant", isAssistant);
        startActivity(intent);
        Anim.in(mActivity);
    }

    private void openManage() {
        Intent intent = new Intent(mActivity, GroupManageActivity.class);
        intent.putExtra("room_id", Integer.parseInt(listId));
        intent.putExtra("master_uid", masterUid);
        intent.putExtra("limit_add_member", room.optInt("limit_add_member"));
        // The RoomInfoBean built from the latest answer, so the manage screen sees the same
        // settings just shown here.
        intent.putExtra("mGroupInfos", roomInfo);
        startActivity(intent);
        Anim.in(mActivity);
    }

    /** The announcement with its writer's name and avatar, found among the members. */
    private void openBoard() {
        JSONObject board = room.optJSONObject("group_board");
        // An empty writer uid matches no member, which leaves name and avatar empty.
        String writer = board == null ? "" : board.optString("uid");
        String name = "";
        String avatar = "";
        JSONArray members = room.optJSONArray("memebrs");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            if (m != null && !TextUtils.isEmpty(writer) && writer.equals(m.optString("uid"))) {
                // The member's remark wins over uname when it is non-empty. If a uid repeats, the
                // last matching entry wins.
                name = TextUtils.isEmpty(m.optString("remark")) ? m.optString("uname") : m.optString("remark");
                avatar = m.optString("avatar");
            }
        }
        Intent intent = new Intent(mActivity, GroupBoardActivity.class);
        intent.putExtra("master_uid", masterUid);
        intent.putExtra("url", avatar);
        intent.putExtra("name", name);
        intent.putExtra("room_id", Integer.parseInt(listId));
        // 0 when there is no board, so the board screen gets a zero time.
        intent.putExtra("time", board == null ? 0L : board.optLong("ctime"));
        intent.putExtra("content", board == null ? "" : board.optString("content"));
        intent.putExtra("isAssistant", isAssistant);
        startActivity(intent);
        Anim.in(mActivity);
    }

    private void leave() {
        // Disabled for the whole request so a second tap cannot send chat_group/out again; it is
        // enabled again only on error.
        leaveButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("list_id", listId);
        HttpRequestUtil.request(this, AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=out"), params,
                new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, String rawJson) {
                        // The room and its messages go from this account's store.
                        ReceivedMessage.delete(listId, myUid);
                        // The chat-list entry and the stored room info are removed only if they
                        // exist. A room never stored is skipped without error.
                        ChatItemBean chatItem = ChatItemBean.query(myUid, listId);
                        if (chatItem != null) {
                            ChatItemBean.delete(chatItem);
                        }
                        RoomInfoBean stored = RoomInfoBean.query(listId);
                        if (stored != null) {
                            DbHelper.getInstance().remove(stored);
                        }
                        ToastsUtils.show(getString(R.string.advanced_group_left));
                        Intent result = new Intent();
                        result.putExtra("action", "leave");
                        // ChatDetailActivity finishes on the "leave" action, so the chat closes
                        // along with this screen.
                        setResult(Activity.RESULT_OK, result);
                        finish();
                        Anim.exit(mActivity);
                    }

                    @Override
                    public void onError(HttpError error) {
                        leaveButton.setEnabled(true);
                        ToastsUtils.show(TextUtils.isEmpty(error.notice) ? getString(R.string.advanced_group_leave_failed) : error.notice);
                    }
                });
    }

    private void sendReport() {
        // getCheckedRadioButtonId gives -1 with nothing checked, and finding that id yields null,
        // which becomes an empty reason.
        RadioButton checked = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
        String reason = checked == null ? "" : checked.getText().toString();
        String content = reportEdit.getText().toString().trim();
        // Either a reason or some text is enough. For example, with no reason picked but words
        // typed, the report is sent with an empty reason.
        if (reason.isEmpty() && content.isEmpty()) {
            ToastsUtils.show(getString(R.string.report_choose_reason));
            return;
        }
        // Kept disabled after success because the screen finishes; enabled again only on error.
        reportButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(reportedUid));
        params.put("reason", reason);
        params.put("content", content);
        HttpRequestUtil.request(this, AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=report"), params,
                new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, String rawJson) {
                        ToastsUtils.show(getString(R.string.report_sent));
                        finish();
                        Anim.exit(mActivity);
                    }

                    @Override
                    public void onError(HttpError error) {
                        reportButton.setEnabled(true);
                        ToastsUtils.show(TextUtils.isEmpty(error.notice) ? getString(R.string.report_failed) : error.notice);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Anim.exit(this);
    }
}

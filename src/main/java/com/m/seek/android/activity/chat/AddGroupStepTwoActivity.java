package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step two of joining a group: the request with its message (audit_remark), then its result.
 * type 0 (from AddGroupStepOneActivity): join by the group's QR code, list_id and uid (whose code
 * it is) → chat_group/join. type 1 (an invitation to a group that needs ID verification, from
 * NewGroupDetailActivity / NewGroupAdapter): accept the invitation "uid" stands for, with the
 * message → chat_group/invite_audit. Joined at once: the room is stored and its chat opens;
 * otherwise the request waits for the owner or an assistant, which the screen says.
 */
public class AddGroupStepTwoActivity extends BaseActivity {

    private EditText remarkEdit;
    private Button sendButton;
    private TextView resultText;

    private int type;
    private String listId;
    private String uid;

    @Override
    public int getContentViewId() {
        return R.layout.activity_add_group_step_two;
    }

    @Override
    protected void findViewByids() {
        remarkEdit = (EditText) findViewById(R.id.et_add_group_remark);
        sendButton = (Button) findViewById(R.id.bt_add_group_send);
        resultText = (TextView) findViewById(R.id.tv_add_group_result);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.add_group_title));
        type = getIntent().getIntExtra("type", 0);
        listId = getIntent().getStringExtra("list_id");
        uid = getIntent().getStringExtra("uid");
        resultText.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        setBackListener();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(remarkEdit.getText().toString().trim());
            }
        });
    }

    private void send(String remark) {
        sendButton.setEnabled(false);
        mLoadingDialog.show();
        ChatManager.GroupSettingCallBack callBack = new ChatManager.GroupSettingCallBack() {
            @Override
            public void onSuccess(String data) {
                mLoadingDialog.dismiss();
                onAnswer(data);
            }

            @Override
            public void onFaild(String message) {
                mLoadingDialog.dismiss();
                sendButton.setEnabled(true);
                ToastsUtils.show(TextUtils.isEmpty(message) ? getString(R.string.add_group_failed) : message);
            }
        };
        if (type == 1) {
            ChatManager.invite_audit(uid, "1", remark, callBack);
        } else {
            ChatManager.join_group(listId, uid, remark, callBack);
        }
    }

    /** The answer's data is the room as I see it; "status" joined / audit (join) tells the outcome. */
    private void onAnswer(String answer) {
        JSONObject room;
        try {
            room = new JSONObject(answer).optJSONObject("data");
        } catch (JSONException e) {
            room = null;
        }
        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        boolean joined = room != null && isMember(room, myUid) && !"audit".equals(room.optString("status"));
        if (!joined) {
            remarkEdit.setEnabled(false);
            sendButton.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.add_group_wait_audit));
            return;
        }
        RoomInfoBean roomInfo = JSON.parseObject(room.toString(), RoomInfoBean.class);
        roomInfo.setMyUid(myUid);
        roomInfo.save();
        ToastsUtils.show(getString(R.string.add_group_joined));
        Intent intent = new Intent(mActivity, ChatDetailActivity.class);
        intent.putExtra("room_id", roomInfo.getList_id());
        intent.putExtra("into_type", "creat_room");
        startActivity(intent);
        Anim.in(mActivity);
        finish();
    }

    /** Whether the room's member list (or the join status) has me in it. */
    private static boolean isMember(JSONObject room, String myUid) {
        if ("joined".equals(room.optString("status"))) {
            return true;
        }
        if (room.optJSONArray("memebrs") == null) {
            return false;
        }
        for (int i = 0; i < room.optJSONArray("memebrs").length(); i++) {
            JSONObject member = room.optJSONArray("memebrs").optJSONObject(i);
            if (member != null && myUid.equals(member.optString("uid"))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Anim.exit(this);
    }
}

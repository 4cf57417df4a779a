/*
 * Shows one request to join a group, passed in the "friend_detail" intent extra, and lets a group
 * admin approve or reject it. bindGroup fills the group, applicant and remark views and picks
 * which buttons to show from the request's admin_audit state; it runs on every onResume. Approval
 * goes through auditGroup to ChatManager.admin_audit and then posts a NewGroupBean event over
 * EventBus. Rejection hands the request id to RejectGroupActivity and closes this screen.
 */
package com.m.seek.android.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.model.chat.NewGroupBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.SmallDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupAdminDetailActivity extends BaseActivity {
    private ImageView back_image,img_chat_userheader,img_level;
    private TextView tx_mName,tv_content,time,tv_remark,tv_other;
    private Button bt_ok,bt_no,bt_again;
    private SmallDialog loaddialog;
    /**
     * The request being shown. bindGroup resets it from the intent each time it runs, and
     * auditGroup reads its id.
     */
    private  NewGroupBean joinRequest;
    private AlertDialogView sub_dialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_newgroup_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        loaddialog = new SmallDialog(this, getString(R.string.loading));
        loaddialog.setCanceledOnTouchOutside(false);
        sub_dialog = new AlertDialogView(this,R.layout.popwindow_sub);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void findViewByids() {
        bt_again = (Button)findViewById(R.id.bt_again);
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        tv_other = (TextView)findViewById(R.id.tv_other);
        back_image = (ImageView)findViewById(R.id.iv_back);
        img_chat_userheader = (ImageView)findViewById(R.id.img_chat_userheader);
        tx_mName = (TextView)findViewById(R.id.tx_mName);
        bt_ok = (Button)findViewById(R.id.bt_ok);
        bt_no = (Button)findViewById(R.id.bt_no);
        img_level = (ImageView)findViewById(R.id.img_level);
        tv_content = (TextView)findViewById(R.id.tv_content);
        time = (TextView)findViewById(R.id.time);

    }

    @Override
    protected void onResume() {
        // Binding here re-reads the intent extra whenever the screen returns to the front, so the
        // views follow the request as it was passed in.
        super.onResume();
        bindGroup();
    }

    /**
     * 显示入群申请详情
     */
    private void bindGroup(){
        joinRequest = (NewGroupBean) getIntent().getSerializableExtra("friend_detail");
        if (joinRequest != null){
            // An empty ctime leaves the time view unchanged; any other value is shown as a
            // relative time.
            if (!"".equals(joinRequest.getCtime())){
                time.setText(TimeHelper.friendlyTime(this, joinRequest.getCtime()));
            }
            if(!joinRequest.getLogo_url().equals("")){
                UnitSociax.displayImage(joinRequest.getLogo_url(), img_chat_userheader);
            }

            // Group level "0" gets the first small badge; any other value, including null, gets
            // the second.
            if ("0".equals(joinRequest.getGroup_level())){
                img_level.setImageResource(R.drawable.group_level_small1);
            }else {
                img_level.setImageResource(R.drawable.group_level_small2);
            }

            tx_mName.setText(joinRequest.getTitle());
            tv_content.setText(joinRequest.getFrom_uname() + " ");
            tv_other.setText(getString(R.string.apply_add_the_group));
            // Tapping the applicant's name opens their profile, with from_uid parsed as an int for
            // the "uid" extra.
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putInt("uid", Integer.parseInt(joinRequest.getFrom_uid()));
                    ActivityStack.startActivity(NewGroupAdminDetailActivity.this, UserInfoActivity.class,b);
                }
            });
            // admin_audit 0 is the only state that shows the approve and reject buttons, along
            // with the applicant's audit remark if it has one. States 1 and 3 hide the buttons and
            // leave the remark view as laid out. State 2 hides them and shows the admin's remark
            // instead.
            if (joinRequest.getAdmin_audit() == 0){
                if (joinRequest.getAudit_remark() == null || "".equals(joinRequest.getAudit_remark())){
                    tv_remark.setVisibility(View.GONE);
                }else{
                    tv_remark.setVisibility(View.VISIBLE);
                    tv_remark.setText(joinRequest.getAudit_remark());
                }
                bt_ok.setVisibility(View.VISIBLE);
                bt_no.setVisibility(View.VISIBLE);
                bt_ok.setText(getString(R.string.agreed_group));
                bt_no.setText(getString(R.string.reject_group));

                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // audit "1" takes the approve branch in the callback of auditGroup.
                        auditGroup("1","","0");
                    }
                });
                bt_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rejection is completed on RejectGroupActivity, which gets the request id
                        // as "key_id". This screen finishes, so going back from there does not
                        // return here.
                        Intent intent = new Intent(NewGroupAdminDetailActivity.this, RejectGroupActivity.class);
                        intent.putExtra("key_id", joinRequest.getId());
                        startActivity(intent);
                        Anim.in(NewGroupAdminDetailActivity.this);
                        finish();
                    }
                });

            }else if (1 == joinRequest.getAdmin_audit()){
                bt_ok.setVisibility(View.GONE);
                bt_no.setVisibility(View.GONE);

            }else if (2 == joinRequest.getAdmin_audit()){

                if (joinRequest.getAdmin_audit_remark() == null || "".equals(joinRequest.getAdmin_audit_remark())){
                    tv_remark.setVisibility(View.GONE);
                }else{
                    tv_remark.setVisibility(View.VISIBLE);
                    tv_remark.setText(joinRequest.getAdmin_audit_remark());
                }
                bt_ok.setVisibility(View.GONE);
                bt_no.setVisibility(View.GONE);


            }else if (3 == joinRequest.getAdmin_audit()){
                bt_ok.setVisibility(View.GONE);
                bt_no.setVisibility(View.GONE);

            }
        }
        // The back listener is attached on every bind, whether or not a request was passed.
        back_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(NewGroupAdminDetailActivity.this);
            }
        });
    }
    /**
     * 审核入群申请
     */
    private void auditGroup(final String audit ,String remark, String from_uid) {
        // Sends the decision and the remark for joinRequest's id. Both callbacks close the loading
        // dialog first.
        loaddialog.show();
        ChatManager.admin_audit(joinRequest.getId()+"", audit, remark, new ChatManager.GroupSettingCallBack() {
            @Override
            public void onSuccess(String strData) {
                loaddialog.dismiss();
                try {
                    // The reply must carry code, msg and a data object. If any of them is missing
                    // or has the wrong type, getInt, getString or getJSONObject throws
                    // JSONException, which is only printed, so no toast appears.
                    JSONObject obj = new JSONObject(strData);
                    int code = obj.getInt("code");
                    String msg = obj.getString("msg");
                    JSONObject dataJson = obj.getJSONObject("data");

                    // code 0 counts as success; any other code shows the server's msg.
                    if (code ==0 && dataJson != null){
                        // Approval posts an event with this id and is_audit 1 and hides the
                        // buttons. Any other audit value posts is_audit 2 and leaves the buttons as
                        // they are.
                        if ("1".equals(audit)){
                            NewGroupBean event = new NewGroupBean();
                            event.setId(joinRequest.getId());
                            event.setIs_audit(1);
                            EventBus.getDefault().post(event);
                            bt_ok.setVisibility(View.GONE);
                            bt_no.setVisibility(View.GONE);
                            ToastsUtils.show(msg);
                        }else {
                            NewGroupBean event = new NewGroupBean();
                            event.setId(joinRequest.getId());
                            event.setIs_audit(2);
                            EventBus.getDefault().post(event);
                            ToastsUtils.show(msg);
                        }

                    }else {
                        ToastsUtils.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(String errMsg) {
                loaddialog.dismiss();
                ToastsUtils.show(errMsg);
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

/*
 * Shows one group invitation or join request, passed in as a serialized NewGroupBean under the
 * "friend_detail" extra, and lets the user accept or ignore it. loadGroupDetail reads the bean
 * again on every onResume and sets which buttons and texts are visible from its admin_audit and
 * is_audit values. Accepting opens AddGroupStepTwoActivity when ID verification is required and
 * the admin has not yet decided; otherwise it calls auditGroup. auditGroup sends the decision
 * through ChatManager.invite_audit and posts a NewGroupBean event on EventBus. On accept it also
 * saves a RoomInfoBean and opens the chat; on ignore it sets result 10001 and finishes.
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
import com.m.seek.android.model.database.chat.RoomInfoBean;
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

public class NewGroupDetailActivity extends BaseActivity {
    //返回试图
    private ImageView backIcon;
    //右侧试图
    private ImageView menuIcon;
    //中间头台
    private TextView titleCenter;
    private ImageView userHeader, levelIcon;
    private TextView groupName, accountText,contentText,timeText;
    private Button passButton, rejectButton,againButton;
    private TextView remarkText, otherText;
    private SmallDialog loadingDialog;
    private AlertDialogView alertDialog;
    /**
     * Set by loadGroupDetail and then read by the click listeners and auditGroup, so those
     * handlers always see the bean from the latest onResume.
     */
    private NewGroupBean groupBean;
    @Override
    public int getContentViewId() {
        return R.layout.activity_newgroup_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        // Not cancelable by touching outside, so the only way it closes is a dismiss from one of
        // auditGroup's callbacks.
        loadingDialog = new SmallDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        alertDialog = new AlertDialogView(this, R.layout.popwindow_sub);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void findViewByids() {
        againButton= (Button) findViewById(R.id.bt_again);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        otherText = (TextView) findViewById(R.id.tv_other);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        menuIcon = (ImageView) findViewById(R.id.im_menu);
        titleCenter = (TextView) findViewById(R.id.tv_title_center);
        userHeader = (ImageView) findViewById(R.id.img_chat_userheader);
        groupName = (TextView) findViewById(R.id.tx_mName);
        accountText = (TextView) findViewById(R.id.tx_account);
        passButton = (Button) findViewById(R.id.bt_ok);
        rejectButton = (Button) findViewById(R.id.bt_no);
        levelIcon = (ImageView) findViewById(R.id.img_level);
        contentText = (TextView) findViewById(R.id.tv_content);
        timeText = (TextView) findViewById(R.id.time);


    }

    @Override
    protected void onResume() {
        super.onResume();
        loadGroupDetail();
    }

    private void loadGroupDetail() {
        // The extra is read again on each resume, so the screen is rebuilt from the same bean each
        // time it returns to the foreground. A missing extra leaves every view at its layout
        // default, but the back button below is still wired.
        groupBean = (NewGroupBean) getIntent().getSerializableExtra("friend_detail");
        if (groupBean != null) {
            // An empty ctime leaves the time text as it is in the layout.
            if (!"".equals(groupBean.getCtime())){
                timeText.setText(TimeHelper.friendlyTime(this,groupBean.getCtime()));
            }
            if (!groupBean.getLogo_url().equals("")) {
                UnitSociax.displayImage(groupBean.getLogo_url(), userHeader);
            }
            // Only the exact string "0" selects the level-1 icon; any other value, null included,
            // selects the level-2 icon.
            if ("0".equals(groupBean.getGroup_level())) {
                levelIcon.setImageResource(R.drawable.group_level_small1);
            } else {
                levelIcon.setImageResource(R.drawable.group_level_small2);
            }

            groupName.setText(groupBean.getTitle());
            // The sender's name is shown with a trailing space, and tapping it opens that sender's
            // profile.
            contentText.setText(groupBean.getFrom_uname() +" ");
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // from_uid must be a decimal integer string, because Integer.parseInt throws
                    // NumberFormatException otherwise.
                    bundle.putInt("uid", Integer.parseInt(groupBean.getFrom_uid()));

                    ActivityStack.startActivity(NewGroupDetailActivity.this, UserInfoActivity.class,bundle);
                }
            });


            // The accept and ignore buttons appear only when the admin has not rejected the
            // request (admin_audit 0 or 1) and this user has not acted yet (is_audit 0).
            if (groupBean.getAdmin_audit() == 0 || 1 == groupBean.getAdmin_audit()) {//待管理员审核 或已同意
                if (groupBean.getIs_audit() == 0) {
                    passButton.setVisibility(View.VISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);

                    otherText.setText(getString(R.string.text_yq));

                    passButton.setText(getString(R.string.pass_qun));
                    rejectButton.setText(getString(R.string.overlook_qun));

                    passButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ID verification is needed only when need_id_verify is "1" and the
                            // admin has not yet approved (admin_audit 0). That case goes to step
                            // two with type 1, the list_id, and the request id under the key
                            // "uid". Every other case accepts straight away with status "1".
                            if ("1".equals(groupBean.getNeed_id_verify()) && groupBean.getAdmin_audit() == 0) {
                                Intent intent = new Intent(NewGroupDetailActivity.this, AddGroupStepTwoActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("list_id", groupBean.getList_id());
                                intent.putExtra("uid", groupBean.getId());
                                startActivity(intent);
                                Anim.in(NewGroupDetailActivity.this);
                            } else {
                                auditGroup("1", "");
                            }

                        }
                    });
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status "2" marks the request as ignored; auditGroup then closes this
                            // screen with result 10001.
                            auditGroup("2", "");
                        }
                    });

                } else {

                    // A nonzero is_audit means the user already accepted or ignored, so both
                    // buttons are hidden.
                    passButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                }
            } else if (groupBean.getAdmin_audit() == 2) {//被管理员拒绝

                // The admin's rejection remark is shown only when it is non-null and non-empty.
                if(groupBean.getAdmin_audit_remark() != null && !"".equals(groupBean.getAdmin_audit_remark())) {

                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(groupBean.getAdmin_audit_remark());

                }else{

                    remarkText.setVisibility(View.GONE);
                }

                // On admin rejection the sender line is cleared, and otherText carries the
                // rejection message instead.
                contentText.setText("");

                otherText.setText(getString(R.string.refuse_add_group));
                passButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
            }else if(3 == groupBean.getAdmin_audit()){

                passButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);

            }
        }



        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(NewGroupDetailActivity.this);
            }
        });

    }



    /**
     * Sends status "1" (accept) or "2" (ignore) for groupBean's id. The loading dialog stays up
     * until one of the two callbacks dismisses it.
     */
    private void auditGroup(final String status, String reason) {
        loadingDialog.show();
        ChatManager.invite_audit(String.valueOf(groupBean.getId()), status, new ChatManager.GroupSettingCallBack() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                int code = -1;
                String msg = "";
                JSONObject dataObj = null;
                String listId = "";
                String title = "";
                String logoUrl = "";
                String memberNum = "";
                int groupLevel = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt, getString and getJSONObject throw JSONException when a key is
                    // missing. The exception is only printed, so a reply without "data" shows no
                    // toast and changes nothing.
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");
                    dataObj = jsonObject.getJSONObject("data");
                    if (code == 0 && dataObj != null) {
                        if ("1".equals(status)) {
                            passButton.setVisibility(View.GONE);
                            rejectButton.setVisibility(View.GONE);
                            // The event carries only the id and the new is_audit value, so
                            // subscribers can find and update the matching request.
                            NewGroupBean auditEvent=new NewGroupBean();
                            auditEvent.setId(NewGroupDetailActivity.this.groupBean.getId());
                            auditEvent.setIs_audit(1);
                            EventBus.getDefault().post(auditEvent);
                            // The opt getters fall back to "" or 0 when a key is absent, so the
                            // room is still saved with empty fields.
                            listId = dataObj.optString("list_id");
                            title = dataObj.optString("title");
                            logoUrl = dataObj.optString("logo_url");
                            memberNum = dataObj.optString("member_num");
                            groupLevel = dataObj.optInt("group_level");
                            RoomInfoBean room = new RoomInfoBean();
                            room.setList_id(listId);
                            room.setTitle(title);
                            room.setLogo_url(logoUrl);
                            room.setMember_num(memberNum);
                            room.setGroup_level(groupLevel);
                            // The room record is saved before ChatDetailActivity opens with the
                            // new room_id and into_type "creat_room".
                            room.save();

                            Intent i = new Intent(NewGroupDetailActivity.this, ChatDetailActivity.class);
                            i.putExtra("room_id", String.valueOf(listId));
                            i.putExtra("into_type", "creat_room");
                            NewGroupDetailActivity.this.startActivity(i);
                            Anim.in(NewGroupDetailActivity.this);

                        } else if ("2".equals(status)) {

                            NewGroupBean auditEvent=new NewGroupBean();
                            auditEvent.setId(NewGroupDetailActivity.this.groupBean.getId());
                            auditEvent.setIs_audit(2);
                            EventBus.getDefault().post(auditEvent);
                            // The ignore button is relabelled and made unclickable before
                            // finishing, so a second tap cannot send another request while the
                            // screen closes.
                            rejectButton.setText(getResources().getString(R.string.yi_overlook));
                            rejectButton.setClickable(false);

                            passButton.setVisibility(View.GONE);

                            // Result code 10001 tells the caller that the request was ignored.
                            setResult(10001);
                            finish();

                        }
                    } else {
                        // A nonzero code keeps the screen open and shows the server's msg.
                        ToastsUtils.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(String error) {
                loadingDialog.dismiss();
                ToastsUtils.show(error);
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

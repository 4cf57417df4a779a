/*
 * Lets a group admin reject a join request with an optional typed reason. init reads the request
 * id from the "key_id" extra, and the toolbar's right-hand send button calls submitRejection. That
 * method hides the keyboard and sends status "2" with the reason through ChatManager.admin_audit.
 * On code 0 it posts a NewGroupBean event with is_audit 2 and closes the screen.
 */
package com.m.seek.android.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.model.chat.NewGroupBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectGroupActivity extends BaseActivity {
    private LinearLayout rejectLayout;
    private CheckBox selectBox;
    private EditText reasonInput;
    private SmallDialog loadingDialog;
    private String requestId;
    /**
     * Holds "1" while the checkbox is checked and "0" otherwise; only the row's tap handler
     * changes it.
     */
    private String selectState = "0";

    @Override
    public int getContentViewId() {
        return R.layout.activity_reject_group;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.reject_add_group));
        loadingDialog = new SmallDialog(this, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        requestId = getIntent().getStringExtra("key_id");
    }

    @Override
    protected void initListener() {
        // The send button is placed in the toolbar from initListener, and its listener comes from
        // createSendListener.
        ttvTitle.setToolbarRightText(getString(R.string.sendMessage));
        ttvTitle.setToolbarRightClickListener(createSendListener());
    }

    @Override
    protected void findViewByids() {
        rejectLayout = (LinearLayout) findViewById(R.id.li_reject);
        selectBox = (CheckBox) findViewById(R.id.cb_select);
        rejectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row flips the checkbox, its state string and its background drawable
                // together, so all three stay in step.
                if(!selectBox.isChecked() ){
                    selectState = "1";
                    selectBox.setChecked(true);
                    selectBox.setBackgroundResource(R.drawable.boy_chosed);
                }else{
                    selectState = "0";
                    selectBox.setChecked(false);
                    selectBox.setBackgroundResource(R.drawable.boy1);
                }
            }
        });
        reasonInput = (EditText) findViewById(R.id.et_content);

        // The reason field gets focus and the soft keyboard is requested as soon as the views are
        // bound, so the user can type right away.
        reasonInput.setFocusable(true);
        reasonInput.setFocusableInTouchMode(true);
        reasonInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) reasonInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(reasonInput, 0);

    }

    public View.OnClickListener createSendListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRejection();
            }
        };
    }

    private void submitRejection() {
        UnitSociax.hideSoftKeyboard(this, reasonInput);

        // The reason is sent exactly as typed, and it may be empty.
        String reason = reasonInput.getText().toString();

        loadingDialog.show();
        // Status "2" marks a rejection. The dialog is dismissed on both callbacks, and a failure
        // shows the server's notice.
        ChatManager.admin_audit(requestId, "2", reason, new ChatManager.GroupSettingCallBack() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                int code = -1;
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getInt("code");
                    msg = jsonObject.getString("msg");

                    // Only code 0 posts the event and closes the screen. Any other code shows msg
                    // and keeps the screen open so the user can try again.
                    if (code == 0) {
                        NewGroupBean groupBean=new NewGroupBean();
                        // The event is keyed by the request id taken from "key_id", so subscribers
                        // can mark that request as rejected (is_audit 2).
                        groupBean.setId(requestId);
                        groupBean.setIs_audit(2);
                        EventBus.getDefault().post(groupBean);
                        ToastsUtils.show(msg);
                        Anim.exit(RejectGroupActivity.this);
                        finish();
                    } else {
                        ToastsUtils.show(msg);
                    }
                } catch (JSONException e) {
                    // A reply missing "code" or "msg" ends up here: it is only printed, and the
                    // screen stays open with no toast.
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

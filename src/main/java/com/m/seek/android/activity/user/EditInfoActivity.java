/*
 * Edits one text field chosen by the int extra type: 122 is the nickname, 124 the introduction and
 * 1240 a remark. Normally the save button returns the trimmed text to the caller as RESULT_OK
 * under "input". When a uid extra is present, save instead posts uid and text to the set_remark
 * API. The JSON reply is then parsed on the main thread by messageHandler, and the text is
 * returned only when code is 0.
 */
package com.m.seek.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {

    TextView nameLabel;
    EditText inputEdit;
    Button saveButton;
    private SmallDialog loadingDialog;
    private int type = 0;
    /**
     * Snapshot of the signed-in user's info, taken when the activity object is created; it
     * prefills the field for types 122 and 124.
     */
    UserHomeInfoBean userInfo = UserHomeInfoBean.getSelfUserInfo();
    private String targetUid = "";
    private String remark = "";

    /**
     * Static so the caller can set it before starting the activity; init copies it into the
     * toolbar title.
     */
    public static String title = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_edit_info_common_old;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(title);
    }

    @Override
    public void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty uid means that user's remark is being edited, which needs a server
                // round trip. Otherwise the text goes straight back to the caller.
                if (!TextUtils.isEmpty(targetUid)) {
                    submitRemark(targetUid, inputEdit.getText().toString().trim());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("input", inputEdit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                    Anim.exit(EditInfoActivity.this);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Anim.exit(mActivity);

    }

    @Override
    protected void findViewByids() {
        // The extras are read first because the label and prefill below depend on type.
        readIntentArgs();
        loadingDialog = new SmallDialog(this, getString(R.string.please_wait));
        nameLabel = (TextView) findViewById(R.id.tv_name);
        inputEdit = (EditText) findViewById(R.id.edit_info);
        saveButton = (Button) findViewById(R.id.bt_save);

        if (type == 122) {
            nameLabel.setText(getString(R.string.nick_set));
            inputEdit.setText(userInfo.getUname());
            // Puts the cursor after the existing text; for a 5-letter name, that is after the 5th
            // character.
            inputEdit.setSelection(userInfo.getUname().length());
        } else if (type == 124) {
            nameLabel.setText(getString(R.string.introduction1));
            inputEdit.setText(userInfo.getIntro());
            inputEdit.setMinLines(5);
            inputEdit.setSelection(userInfo.getIntro().length());
        } else if (type == 1240) {
            nameLabel.setText(getString(R.string.remark));
            // With no existing remark, a default hint string is shown. The field itself starts
            // empty, so saving without typing sends an empty remark.
            if (TextUtils.isEmpty(remark)) {
                remark = getString(R.string.hint_no_remark);
            }
            inputEdit.setHint(remark);
        }
    }

    private void readIntentArgs() {
        type = getIntent().getIntExtra("type", 0);
        targetUid = getIntent().getStringExtra("uid");
        remark = getIntent().getStringExtra("remark");
        // A missing type extra defaults to 0, which closes the screen.
        if (type == 0) {
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, such as on finish or when another app
        // comes to the front.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputEdit != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
    }


    private void submitRemark(String uid, String remark) {
        loadingDialog.show();

        // Builds the endpoint from the base API URL plus the user module's set_remark action.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=set_remark");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("remark", remark);
        // Requests are tagged with this activity so that onDestroy can cancel them.
        HttpRequestUtil.request(this, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String response, String message) {
                handleSuccess(response, message);
            }

            public void handleSuccess(String response, String message) {
                loadingDialog.dismiss();
                // The message string, not response, is what messageHandler parses as JSON.
                Message msg = messageHandler.obtainMessage();
                msg.obj = message;
                messageHandler.sendMessage(msg);


            }

            @Override
            public void onError(HttpError error) {
                // On failure only the dialog is closed, and the screen stays open for another try.
                loadingDialog.dismiss();
            }
        });

    }


    /**
     * Created on the main thread with the activity, so it can finish the screen and show toasts.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            String result = (String) msg.obj;

            try {
                JSONObject json = new JSONObject(result);

                String info = json.getString("msg");
                // Code 0 means the server accepted the remark, and the trimmed input then goes
                // back to the caller as in the non-remark path. The server's msg is shown in both
                // cases.
                if (json.getInt("code") == 0) {

                    Intent intent = new Intent();
                    intent.putExtra("input", inputEdit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                    Anim.exit(EditInfoActivity.this);
                    ToastsUtils.show(info);
                } else {
                    ToastsUtils.show(info);
                }

            } catch (Exception e) {
                // Malformed JSON, or a reply missing msg or code, lands here and shows a generic
                // failure toast.
                ToastsUtils.show(getString(R.string.failure_to_modify_remarks));
                e.printStackTrace();
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests for this activity so their callbacks do not act on a destroyed
        // screen.
        HttpRequestUtil.cancelRequests(this);
    }
}

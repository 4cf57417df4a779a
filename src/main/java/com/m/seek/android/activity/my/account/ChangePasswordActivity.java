/*
 * Lets the user change their password. After local checks on the three fields, the old and new
 * passwords are RSA-encrypted and posted to the user-info endpoint, and the screen closes once the
 * server accepts them. The submit button is disabled while a request is in flight and re-enabled
 * on either outcome.
 */
package com.m.seek.android.activity.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;

    @Override
    public int getContentViewId() {
        return R.layout.gb_edit_pass;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void findViewByids() {
        ttvTitle.setTitle(R.string.set_up_password);
        oldPasswordEdit = findViewById(R.id.et_old_pass);
        newPasswordEdit = findViewById(R.id.et_new_pass);
        confirmPasswordEdit = findViewById(R.id.et_new_pass_commit);
        submitButton = findViewById(R.id.btn_pass_ok);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: old
     * password empty, new password empty, mismatch with the confirmation, then length. The new and
     * confirmation values are trimmed, but the old password is checked and sent untrimmed.
     */
    private void submitNewPassword() {
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (oldPasswordEdit.getText().length() == 0) {
            ToastsUtils.show(R.string.enter_old_pwd);
            return;
        } else if (newPassword.length() == 0) {
            ToastsUtils.show(R.string.enter_new_pwd);
            return;
        } else if (!newPassword.equals(confirmPassword)) {
            ToastsUtils.show(R.string.different_pwd);
            // A mismatch or a bad length clears both new-password fields but leaves the old one,
            // so the user re-types only the new pair.
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
            return;
        } else if (newPassword.length() < 6 || newPassword.length() > 15) {
            ToastsUtils.show(R.string.pwd_long);
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
            return;
        }
        // Disabling here stops repeated taps from sending a second request; both callbacks below
        // turn it back on.
        submitButton.setEnabled(false);

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=save_user_info");
        HashMap<String, String> params = new HashMap<>();
        String encryptedOldPassword = RSAUtil.encryptByPublic(mActivity, oldPasswordEdit.getText().toString());
        String encryptedNewPassword = RSAUtil.encryptByPublic(mActivity, newPassword);
        params.put("old_password", encryptedOldPassword);
        params.put("password", encryptedNewPassword);
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String tag, String json) {
                handleSuccess(tag, json);
            }

            // Not an override: onSuccess forwards to it, passing the callback tag as result. The
            // JSON body is not read, so any response that reaches onSuccess counts as a success.
            public void handleSuccess(String result, String json) {
                ToastsUtils.show("修改成功");
                submitButton.setEnabled(true);
                ChangePasswordActivity.this.onBackPressed();
            }

            @Override
            public void onError(HttpError error) {
                ToastsUtils.show(error.getDisplayMessage());
                submitButton.setEnabled(true);
            }
        });
    }
}

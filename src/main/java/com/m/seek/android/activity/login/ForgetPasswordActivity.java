/*
 * Resets a forgotten password through the phone form it inherits from SmsCodeFormActivity. The
 * base class wires the country code, the get-code and the submit taps. submit() here adds a
 * confirmation field that must match the password, then posts the form's parameters to the
 * reset_password action. Success closes the screen with the exit animation; an error re-enables
 * the button so the user can try again.
 */
package com.m.seek.android.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

/**
 * 找回密码: an SMS code sent to the account's phone sets a new password; the user then logs in
 * with it on LoginActivity, which this screen returns to.
 */
public class ForgetPasswordActivity extends SmsCodeFormActivity {

    private EditText confirmInput;

    @Override
    public int getContentViewId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void findViewByids() {
        // findFormViews fills the shared fields first; the confirmation field is the only view
        // this screen adds.
        findFormViews(R.id.bt_reset);
        confirmInput = findViewById(R.id.ed_password_confirm);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.reset_password_title);
    }

    @Override
    protected String smsCodeAct() {
        // The base class puts this value into the SMS request URL, giving
        // "&app=user&act=forget_sms_code".
        return "forget_sms_code";
    }

    @Override
    protected void submit() {
        if (!formFilled()) {
            return;
        }
        // Both values are trimmed before comparing, so "abc123 " matches "abc123". formFilled
        // checked only the first field's length, so the match also gives the confirmation at least
        // six characters.
        if (!passwordInput.getText().toString().trim().equals(confirmInput.getText().toString().trim())) {
            ToastsUtils.show(R.string.password_not_same);
            return;
        }
        // The button stays disabled while the request runs, so a second tap sends nothing. Only
        // onError re-enables it, because success finishes the screen.
        submitButton.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reset_password");
        HttpRequestUtil.request(mActivity, apiUrl, formParams(), new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String json) {
                mLoadingDialog.dismiss();
                ToastsUtils.show(R.string.reset_password_done);
                finish();
                Anim.exit(mActivity);
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                submitButton.setEnabled(true);
                ToastsUtils.show(error.message);
            }
        });
    }
}

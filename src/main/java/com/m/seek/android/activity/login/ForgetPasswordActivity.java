package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.CountryCodeActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * 找回密码: an SMS code sent to the account's phone sets a new password; the user then logs in
 * with it on LoginActivity, which this screen returns to.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_COUNTRY_CODE = 4001;

    private String countryCode = "86";
    private TextView countryCodeText, getCodeText;
    private EditText phoneInput, codeInput, passwordInput, confirmInput;
    private Button resetButton;
    private CountDownTimer countDown;

    @Override
    public int getContentViewId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void findViewByids() {
        countryCodeText = findViewById(R.id.tx_countryCode);
        phoneInput = findViewById(R.id.ed_phone);
        codeInput = findViewById(R.id.ed_verifycode);
        getCodeText = findViewById(R.id.tv_getVerify);
        passwordInput = findViewById(R.id.ed_password);
        confirmInput = findViewById(R.id.ed_password_confirm);
        resetButton = findViewById(R.id.bt_reset);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.reset_password_title);
        countryCodeText.setText("+" + countryCode);
    }

    @Override
    protected void initListener() {
        setBackListener();
        countryCodeText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_countryCode:
                ActivityStack.startActivityForResult(mActivity, CountryCodeActivity.class, REQUEST_COUNTRY_CODE, null);
                break;
            case R.id.tv_getVerify:
                requestSmsCode();
                break;
            case R.id.bt_reset:
                submitReset();
                break;
        }
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastsUtils.show(R.string.input_phone_hint);
            return;
        }
        getCodeText.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=forget_sms_code");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", RSAUtil.encryptByPublic(mActivity, phone));
        params.put("country_code", countryCode);
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String json) {
                mLoadingDialog.dismiss();
                ToastsUtils.show(R.string.code_sent);
                startCountDown();
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                getCodeText.setEnabled(true);
                ToastsUtils.show(error.message);
            }
        });
    }

    /** The code can be asked for again after 60 s. */
    private void startCountDown() {
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setText("(" + millisUntilFinished / 1000 + "s)" + getString(R.string.resend));
            }

            @Override
            public void onFinish() {
                getCodeText.setText(R.string.getverifycode_name);
                getCodeText.setEnabled(true);
            }
        }.start();
    }

    private void submitReset() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            ToastsUtils.show(R.string.input_can_not_null);
            return;
        }
        if (password.length() < 6) {
            ToastsUtils.show(R.string.password_too_short);
            return;
        }
        if (!password.equals(confirmInput.getText().toString().trim())) {
            ToastsUtils.show(R.string.password_not_same);
            return;
        }
        resetButton.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reset_password");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country_code", countryCode);
        params.put("phone", phone);
        params.put("sms_code", code);
        params.put("userPwd", RSAUtil.encryptByPublic(mActivity, password));
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<String>() {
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
                resetButton.setEnabled(true);
                ToastsUtils.show(error.message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY_CODE && data != null) {
            countryCode = data.getStringExtra("countryCode");
            countryCodeText.setText("+" + countryCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}

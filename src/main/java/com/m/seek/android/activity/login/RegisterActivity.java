package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.common.CountryCodeActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * 注册: phone, SMS code, password and nickname. A new account is signed in at once, the same way
 * LoginActivity stores a session, and goes on to the onboarding (RecommendTagActivity).
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_COUNTRY_CODE = 4001;

    private String countryCode = "86";
    private TextView countryCodeText, getCodeText;
    private EditText phoneInput, codeInput, passwordInput, nameInput;
    private Button registerButton;
    private CountDownTimer countDown;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViewByids() {
        countryCodeText = findViewById(R.id.tx_countryCode);
        phoneInput = findViewById(R.id.ed_phone);
        codeInput = findViewById(R.id.ed_verifycode);
        getCodeText = findViewById(R.id.tv_getVerify);
        passwordInput = findViewById(R.id.ed_password);
        nameInput = findViewById(R.id.ed_uname);
        registerButton = findViewById(R.id.bt_register);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.register_title);
        countryCodeText.setText("+" + countryCode);
    }

    @Override
    protected void initListener() {
        setBackListener();
        countryCodeText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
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
            case R.id.bt_register:
                submitRegister();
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
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reg_sms_code");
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

    private void submitRegister() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String uname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(uname)) {
            ToastsUtils.show(R.string.input_can_not_null);
            return;
        }
        if (password.length() < 6) {
            ToastsUtils.show(R.string.password_too_short);
            return;
        }
        registerButton.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reg");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country_code", countryCode);
        params.put("phone", phone);
        params.put("sms_code", code);
        params.put("userPwd", RSAUtil.encryptByPublic(mActivity, password));
        params.put("uname", uname);
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean logResult, String json) {
                MyApplication.instance.initHttpParams(logResult.getOauth_token(),
                        logResult.getOauth_token_secret(), logResult.getUid_pwd());
                SessionManager.getInstance().setUid(Long.parseLong(logResult.getUid()));
                logResult.setIslogin(true);
                DbHelper.getInstance().put(logResult);
                loadUserInfo(logResult);
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                registerButton.setEnabled(true);
                ToastsUtils.show(error.message);
            }
        });
    }

    /** Caches the new user's profile as a login does, then starts the onboarding. */
    private void loadUserInfo(LoginBean logResult) {
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", logResult.getUid());
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<NewUserInfoBean>() {
            @Override
            public void onSuccess(NewUserInfoBean data, String json) {
                NewUserInfoBean.updateUserJsonData(String.valueOf(SessionManager.getInstance().getUid()), json);
                toOnboarding();
            }

            @Override
            public void onError(HttpError error) {
                // The account exists and the session is stored; the profile is fetched again later.
                toOnboarding();
            }
        });
    }

    private void toOnboarding() {
        mLoadingDialog.dismiss();
        ActivityStack.startActivity(mActivity, RecommendTagActivity.class);
        Anim.in(mActivity);
        finish();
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

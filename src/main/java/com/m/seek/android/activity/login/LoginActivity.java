/*
 * Logs a user in by phone and password, by phone and SMS code, or through a third-party login SDK,
 * then loads the user's profile and leaves the screen. Clicks go through one onClick switch on
 * view id. Every successful login response goes through the same steps: set the HTTP credentials,
 * set the session uid, save the LoginBean, then call loadUserInfo, which fetches the profile,
 * closes the dialogs and navigates. The screen's state is held in fields: countryCode, the
 * isPasswordLogin mode flag, the accredited flag from the starting intent, and the SMS countdown
 * (timer, countdownSeconds and countdownHandler). init and onStart write countryCodeText, so they
 * need findViewByids to have bound the views first.
 */
package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.CountryCodeActivity;
import com.m.seek.android.activity.start.GuidePageActivity;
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
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.ScrollChangeScrollView;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.PreferenceUtils;
import com.quadavio.library.utils.NetworkUtils;
import com.quadavio.library.util.SpUtils;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import mcalls.mmspot.sdk.MMspotLoginButton;
import mcalls.mmspot.sdk.LoginCallback;
import mcalls.mmspot.sdk.ProfileListener;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Dialing code sent with every phone-based request. It starts as "86", is replaced in onStart
     * by the code saved at the last login, and is replaced in onActivityResult by the country
     * picker's result.
     */
    private String countryCode = "86";
    /**
     * Display name of the chosen country. onActivityResult takes it from the picker extra that
     * matches the device language.
     */
    private String countryName;
    /**
     * Comes from the "accredit" intent extra. When true, a successful login only finishes this
     * screen: it does not open MainActivity or save the last phone, and Back returns RESULT_OK
     * instead of opening the guide page.
     */
    private boolean accredited = false;
    /**
     * Phone input used by both login modes and by the SMS code request; the hint says it also
     * accepts a user name.
     */
    private AutoCompleteTextView emailInput;
    private EditText passwordInput, verifyCodeInput;
    private Button loginButton, registerButton;
    private View pwdLine, codeLine;
    /**
     * True for password mode, false for SMS-code mode. onClick flips it together with which input
     * row is shown, and submitLogin and updateLoginButtonState branch on it.
     */
    private boolean isPasswordLogin = true;
    /**
     * Matches the eye icon: true means the password is masked.
     */
    private boolean passwordHidden = true;
    private ImageView passwordToggle, logoImage;
    /**
     * A new Timer is created for each successful SMS code request. It is cancelled when the
     * countdown reaches zero or when a tick arrives while the activity is finishing.
     */
    private Timer timer;
    /**
     * Seconds left before a new code can be requested. CountdownTask decrements it on the timer
     * thread, and the handler puts it back to 60 when it reaches zero.
     */
    private int countdownSeconds = 60;
    private TextView loginTypeText, countryCodeText;
    private TextView topTitle, countryText, verifyCodeButton;
    private AlertDialogView lostPwdDialog;
    private Button forgetButton;
    private ScrollChangeScrollView rootScrollView;
    private RelativeLayout loginLayout, pwdLayout, codeLayout;
    private LinearLayout userInputLayout, emailLayout, thirdLoginLayout, mcallLoginLayout;
    private FrameLayout dividerLayout;
    /**
     * SDK login button. It is driven by clicks on mcallLoginLayout rather than tapped directly.
     */
    private MMspotLoginButton mcallLoginButton;
    /**
     * Separate from the base class's mLoadingDialog. The third-party path shows this one, and
     * loadUserInfo dismisses both, so either path clears its own dialog.
     */
    private SmallDialog loadingDialog;


    @Override
    protected void init(Bundle savedInstanceState) {
        // Default country name; the "+86" text written next matches the field's starting
        // countryCode.
        countryName = getString(R.string.china);
        countryCodeText.setText("+" + countryCode);
        // Defaults to false when the extra is absent, which gives the normal flow that ends in
        // MainActivity.
        accredited = getIntent().getBooleanExtra("accredit", false);
        LogUtils.log("btLogin", "登录初始化完成");

    }

    @Override
    protected void findViewByids() {
        passwordToggle =  findViewById(R.id.iv_eyes);
        loginTypeText = findViewById(R.id.tv_login_type);
        verifyCodeButton = findViewById(R.id.tv_getVerify);
        pwdLayout = findViewById(R.id.rl_pwd);
        codeLayout = findViewById(R.id.rl_code);
        pwdLine = findViewById(R.id.pwd_line);
        codeLine = findViewById(R.id.code_line);
        verifyCodeInput = findViewById(R.id.ed_verifycode);
        rootScrollView = findViewById(R.id.sv_root);
        loginLayout =  findViewById(R.id.ly_login);
        topTitle =  findViewById(R.id.tv_top_title);
        logoImage =  findViewById(R.id.iv_logo);
        userInputLayout =  findViewById(R.id.ll_user_input);
        countryText =  findViewById(R.id.tv_country);
        emailLayout =  findViewById(R.id.email_layout);
        countryCodeText =  findViewById(R.id.tx_countryCode);
        emailInput =  findViewById(R.id.email);
        passwordInput =  findViewById(R.id.password);
        loginButton =  findViewById(R.id.login);
        registerButton =  findViewById(R.id.register);
        forgetButton =  findViewById(R.id.bt_login_forget);
        dividerLayout =  findViewById(R.id.fl_divider);
        thirdLoginLayout =  findViewById(R.id.ll_third_login);
        mcallLoginLayout =  findViewById(R.id.img_login_mcall);
        mcallLoginButton =  findViewById(R.id.btn_login_mcall);
        // It cannot be dismissed by tapping outside, so it stays up while the third-party account
        // check is running.
        loadingDialog = new SmallDialog(mActivity, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        lostPwdDialog = new AlertDialogView(mActivity, R.layout.dialog_lost_pwd);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a country code saved by the last successful login replaces the
        // "86" default, and a saved phone number fills the field while it is empty. SpUtils gives
        // "" for a key never saved, so the default country code stays until a login has saved one.
        String phoneNUm = SpUtils.getString("last_phone_num");
        String lastCountryCode = SpUtils.getString("last_country_code");
        if (!StringUtils.isEmpty(lastCountryCode)) {
            countryCode = lastCountryCode;
            countryCodeText.setText("+" + countryCode);
        }

        if (!StringUtils.isEmpty(phoneNUm) && emailInput.getText().length() == 0) {
            emailInput.setText(phoneNUm);
        }

    }

    @Override
    protected void initListener() {
        // The toolbar back arrow goes through this activity's onClick, to the iv_toolbar_back
        // case.
        ttvTitle.setIvToolbarBackClickListener(this);
        ttvTitle.setIvRightRes(R.drawable.icon_menu);
        // The menu icon opens the lost-password sheet. Its three views are looked up and their
        // listeners set again on every open. Tapping the backdrop or cancel only dismisses the
        // sheet; the forget item opens ForgetPasswordActivity and then dismisses.
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lostPwdDialog.show();
                RelativeLayout rlPop = (RelativeLayout) lostPwdDialog.findViewById(R.id.rl_pop);
                TextView forgetPasswordTv = (TextView) lostPwdDialog.findViewById(R.id.tv_forget_pwd);
                TextView cancelTv = (TextView) lostPwdDialog.findViewById(R.id.tv_cancel);
                rlPop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lostPwdDialog.dismiss();
                    }
                });
                forgetPasswordTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityStack.startActivity(LoginActivity.this.mActivity, ForgetPasswordActivity.class);
                        lostPwdDialog.dismiss();
                    }
                });
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lostPwdDialog.dismiss();
                    }
                });
            }
        });
        // Each of these views is routed to onClick, which switches on the view id.
        loginButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        loginTypeText.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        // 文本发生改变时
        this.emailInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three watchers recomputes the button state from every field, so an
                // edit to any field can enable or disable login.
                updateLoginButtonState();
            }
        });
        this.passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        this.verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        // The SDK button gets this activity as its context before its login flow is triggered.
        mcallLoginButton.setContext(this);
        // When the SDK login succeeds, the SDK profile is fetched and its openid is checked
        // against the backend. When the SDK login fails, the callback makes no visible change.
        mcallLoginButton.setLoginListener(new LoginCallback() {
            @Override
            public void onLoginSucceeded(String openID, String accessToken, String refreshToken,
                          String expTime, String phoneD, String email) {
                loadingDialog.show();
                mcallLoginButton.fetchProfile(new ProfileListener() {
                    @Override
                    public void onProfileReceived(String phone, String nickname,
                                  String name, String secret) {
                        // The nickname is preferred. Only an exactly empty nickname falls back to
                        // the real name: nickname "" with name "Ann" passes "Ann".
                        if (!"".equals(nickname)) {
                            checkThirdPartyAccount(openID, phone, nickname, secret);
                        } else {
                            checkThirdPartyAccount(openID, phone, name, secret);
                        }
                    }
                });
            }

            @Override
            public void onLoginFailed(String errorCode, String errorMsg,
                          String phoneD, String loginType) {
                errorCode.toString();
            }
        });
        // The visible layout forwards its click to the SDK button, then sets that button to GONE.
        mcallLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcallLoginButton.callOnClick();
                mcallLoginButton.setVisibility(View.GONE);
            }
        });

        // Both hints render at 16dp, whatever the field's text size is.
        setHintWithSize(emailInput, getString(R.string.uname_or_tel), 16);
        setHintWithSize(passwordInput, getString(R.string.password), 16);
    }

    /**
     * Asks the backend whether the third-party openid already has an account. On success it logs
     * in with the returned LoginBean. On any error it opens LoginMmspotAct to complete linking,
     * passing the openid, the phone split into code and number, the name, and the secret carried
     * in the parameter named national.
     */
    private void checkThirdPartyAccount(final String openid, String third, final String name, final String national) {
        loadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=third&act=exists");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        // The request sends only the openid and a constant "1". The phone passed in as third is
        // used only on the error path.
        params.put("third", "1");
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data, String json) {
                // 登陆
                handleLoginResponse(data, json);
            }

            // Same steps as the password and SMS paths. setUid must run before loadUserInfo,
            // because its success handler stores the profile under the session uid. Long.parseLong
            // throws if the uid is not numeric.
            private void handleLoginResponse(LoginBean logResult, String data) {
                MyApplication.instance.initHttpParams(
                        logResult.getOauth_token(),
                        logResult.getOauth_token_secret(), logResult.getUid_pwd()
                );
                SessionManager.getInstance().setUid(Long.parseLong(logResult.getUid()));
                logResult.setIslogin(true);
                DbHelper.getInstance().put(logResult);
                loadUserInfo(logResult);
            }

            @Override
            public void onError(HttpError error) {
                Intent intent = new Intent(mActivity, LoginMmspotAct.class);
                // Assumes the phone has at least two characters and that the first two are the
                // country code. For example, "6012345" gives code "60" and number "12345".
                String phoneNum = third.substring(2, third.length());
                // This local shadows the countryCode field, so the field keeps its value.
                String countryCode = third.substring(0, 2);
                intent.putExtra("openid", openid);
                intent.putExtra("phone", phoneNum);
                intent.putExtra("name", name);
                intent.putExtra("secret", national);
                intent.putExtra("country_code", countryCode);
                startActivity(intent);
                Anim.in(mActivity);
                // Only this dialog is dismissed; mLoadingDialog is not shown on this path.
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * 设置指定字号的提示文字
     */
    public static void setHintWithSize(EditText editText, String hint, int Size) {
        // 新建一个可以添加属性的文本对象
        SpannableString ss = new SpannableString(hint);
        // 新建一个属性对象,设置文字的大小
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Size, true);
        // 附加属性到文本
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置hint
        editText.setHint(new SpannedString(ss));
    }

    @Override
    public int getContentViewId() {
        // Layout that holds every view bound in findViewByids.
        return R.layout.act_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_countryCode:
                // Opens the country picker. Request code 4001 must match the check in
                // onActivityResult.
                ActivityStack.startActivityForResult(mActivity, CountryCodeActivity.class, 4001, null);
                break;
            case R.id.iv_eyes:
                // Swapping the transformation method switches between shown and masked text.
                // setSelection then puts the caret after the last character.
                if (passwordHidden) {
                    passwordHidden = false;
                    passwordToggle.setImageResource(R.drawable.ic_open_eyes);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordHidden = true;
                    passwordToggle.setImageResource(R.drawable.ic_close_eyes);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;
            case R.id.tv_getVerify:
                requestSmsCode();
                break;
            case R.id.tv_login_type:
                // Switches mode, swaps which input row and underline are visible, and sets the
                // label to offer the opposite mode.
                if (isPasswordLogin) {
                    isPasswordLogin = false;
                    pwdLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.VISIBLE);
                    codeLine.setVisibility(View.VISIBLE);
                    pwdLine.setVisibility(View.GONE);
                    loginTypeText.setText(getString(R.string.use_pwd_login));
                } else {
                    isPasswordLogin = true;
                    pwdLayout.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.GONE);
                    codeLine.setVisibility(View.GONE);
                    pwdLine.setVisibility(View.VISIBLE);
                    loginTypeText.setText(getString(R.string.use_sms_login));
                }
                break;
            case R.id.login:
                submitLogin();
                break;
            case R.id.register:
                ActivityStack.startActivity(mActivity, RegisterActivity.class);
                break;
            case R.id.bt_login_forget:
                ActivityStack.startActivity(mActivity, ForgetPasswordActivity.class);
                break;
            case R.id.iv_toolbar_back:
                // The toolbar back arrow always goes to the guide page and finishes, whatever the
                // accredited flag. System Back checks the flag.
                startActivity(new Intent(mActivity, GuidePageActivity.class));
                Anim.exit(mActivity);
                finish();
                break;
        }
    }

    /**
     * Checks the network, disables the code button, and RSA-encrypts the phone with the public
     * key. An empty encrypted value re-enables the button and shows the phone hint as a toast. On
     * success it shows the server's msg and starts the countdown, which re-enables the button
     * later. On error the button is re-enabled at once.
     */
    private void requestSmsCode() {
        if (!NetworkUtils.isConnected()) {
            ToastsUtils.show(R.string.net_work_error);
            return;
        }
        // Disabled before any request so repeated taps cannot send several codes. Each exit except
        // success turns it back on.
        verifyCodeButton.setEnabled(false);
        String phoneNum = emailInput.getText().toString().trim();
        String enPhoneNum = RSAUtil.encryptByPublic(mActivity, phoneNum);
        if (StringUtils.isEmpty(enPhoneNum)) {
            verifyCodeButton.setEnabled(true);
            ToastsUtils.show(R.string.uname_or_tel);
            return;
        }
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=login_sms_code");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", enPhoneNum);
        // The phone goes encrypted but the country code goes as plain text.
        params.put("country_code", countryCode); // 区号
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String json) {
                LogUtils.log("register", json);
                mLoadingDialog.dismiss();
                // A response without a readable msg is ignored, so the countdown still starts.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String msg = jsonObject.getString("msg");
                    ToastsUtils.show(msg);
                } catch (Exception e) {
                }
                timer = new Timer();
                // First tick after 100 ms, then one per second. From 60 the button first shows 59
                // and reaches 0 on the 60th tick, about a minute later.
                timer.schedule(new CountdownTask(), 100, 1000);
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                ToastsUtils.show(error.getDisplayMessage());
                verifyCodeButton.setEnabled(true);
            }
        });
    }

    private void submitLogin() {
        // Blocks repeat taps while a request is running. Every error path and the loadUserInfo
        // callbacks make the button clickable again.
        loginButton.setClickable(false);
        String phoneNum = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The password is encrypted in both modes, but the check below requires it only in
        // password mode.
        String enPasd = RSAUtil.encryptByPublic(mActivity, password);
        // In SMS mode only the phone must be non-empty. For example, phone "123" with an empty
        // code field still sends the request.
        if (TextUtils.isEmpty(phoneNum) || (isPasswordLogin && TextUtils.isEmpty(enPasd))) {
            ToastsUtils.show(R.string.input_can_not_null);
            loginButton.setClickable(true);
        } else {

            // The base dialog is shown only if it is not already showing, so a visible dialog is
            // not shown a second time.
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.setContent(getString(R.string.please_wait));
                mLoadingDialog.show();
            }
            if (isPasswordLogin) {
                String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=login");
                HashMap<String, String> params = new HashMap<String, String>();
                // The phone goes as plain text here, unlike the SMS code request, which encrypts
                // it. Only the password is encrypted.
                params.put("phone", phoneNum);
                params.put("userPwd", enPasd);
                params.put("country_code", countryCode);
                HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean data, String json) {
                        // 登陆
                        handleLoginResponse(data, json);
                    }

                    // Same login steps as the third-party and SMS paths. setUid comes before
                    // loadUserInfo because that method's callback reads the session uid.
                    private void handleLoginResponse(LoginBean logResult, String data) {
                        MyApplication.instance.initHttpParams(
                                logResult.getOauth_token(),
                                logResult.getOauth_token_secret(), logResult.getUid_pwd()
                        );
                        SessionManager.getInstance().setUid(Long.parseLong(logResult.getUid()));
                        logResult.setIslogin(true);
                        DbHelper.getInstance().put(logResult);
                        loadUserInfo(logResult);
                    }

                    @Override
                    public void onError(HttpError error) {
                        mLoadingDialog.dismiss();
                        loginButton.setClickable(true);
                        // Shows the error's raw message field; the SMS code request uses
                        // getDisplayMessage instead.
                        ToastsUtils.show(error.message);
                        LogUtils.log("Login", error.toString());
                    }
                });
            } else {
                String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=sms_login");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phoneNum);
                // The SMS code is sent as typed, without the trim applied to phone and password.
                params.put("sms_code", verifyCodeInput.getText().toString());
                params.put("country_code", countryCode);
                HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean data, String json) {
                        // 登陆
                        handleLoginResponse(data, json);
                    }

                    private void handleLoginResponse(LoginBean logResult, String data) {
                        MyApplication.instance.initHttpParams(
                                logResult.getOauth_token(),
                                logResult.getOauth_token_secret(), logResult.getUid_pwd()
                        );
                        SessionManager.getInstance().setUid(Long.parseLong(logResult.getUid()));
                        logResult.setIslogin(true);
                        DbHelper.getInstance().put(logResult);
                        loadUserInfo(logResult);
                    }

                    @Override
                    public void onError(HttpError error) {
                        mLoadingDialog.dismiss();
                        loginButton.setClickable(true);
                        ToastsUtils.show(error.message);
                        LogUtils.log("Login", error.toString());
                    }
                });
            }
        }

    }

    private void loadUserInfo(final LoginBean logResult) {
        // Saves uid_pwd and the QR code string to preferences first, so they are stored even if
        // the profile request below fails.
        PreferenceUtils.putString("uid_pwd", logResult.getUid_pwd()); // the About page's QR code
        PreferenceUtils.putString("user_qr_code", logResult.getUser_qr_code());
        // Sets the uid as the push alias before the info request, so the alias is set whatever
        // that request returns.
        JPushInterface.setAlias(this, 1021, logResult.getUid());
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", logResult.getUid());
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<NewUserInfoBean>() {
            @Override
            public void onSuccess(NewUserInfoBean data, String json) {
                handleUserInfo(data, json);
            }

            private void handleUserInfo(NewUserInfoBean userInfo, String data) {
                LogUtils.log("btLogin", data);

                // Stores the raw profile JSON under the session uid set just before in
                // handleLoginResponse.
                NewUserInfoBean.updateUserJsonData(String.valueOf(SessionManager.getInstance().getUid()), data);
                mLoadingDialog.dismiss();
                // Both dialogs are dismissed because this method is reached from both the form
                // paths and the third-party path.
                loadingDialog.dismiss();
                loginButton.setClickable(true);
                ToastsUtils.show("登录成功");
                // Outside the accredited flow it opens MainActivity and saves the phone and
                // country code that onStart restores next time. In the accredited flow it only
                // finishes, which returns to the caller.
                if (!accredited) {
                    ActivityStack.startActivity(mActivity, MainActivity.class);
                    // Saves the field text untrimmed, exactly as it will be refilled.
                    SpUtils.putString("last_phone_num", emailInput.getText().toString());
                    SpUtils.putString("last_country_code", countryCode);
                }

                // Runs in both flows, so the login screen always closes after the profile loads.
                mActivity.finish();
                Anim.in(mActivity);
            }

            @Override
            public void onError(HttpError error) {
                // The session, credentials and saved LoginBean set earlier are kept; only the
                // screen's busy state is undone.
                mLoadingDialog.dismiss();
                loadingDialog.dismiss();
                loginButton.setClickable(true);
                ToastsUtils.show(error.message);
                LogUtils.log("Login", error.toString());

            }
        });
    }

    // 更新登錄按钮状态
    private void updateLoginButtonState() {
        // The button starts disabled and is enabled only when the active mode's password or code
        // field is non-empty, because the phone condition holds for any length. For example, in
        // password mode with an empty phone and password "a", login is enabled.
        loginButton.setEnabled(false);
        if (isPasswordLogin) {
            if (this.emailInput.getText().toString().length() >= 0
                    && this.passwordInput.getText().toString().length() > 0) {
                loginButton.setEnabled(true);
            }
        } else {
            if (this.emailInput.getText().toString().length() >= 0
                    && this.verifyCodeInput.getText().toString().length() > 0) {
                loginButton.setEnabled(true);
            }
        }
    }

    /**
     * Runs on the Timer's background thread, so it touches no views. It only decrements the
     * counter and posts a message to the handler.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownSeconds--;
            Message message = countdownHandler.obtainMessage();
            // The tag is carried in arg1, not in what, and the handler switches on arg1.
            message.arg1 = countdownMessageWhat;
            message.sendToTarget();
        }
    }

    private final int countdownMessageWhat = 201402;
    /**
     * Created while the activity is being constructed, so it handles messages on the thread that
     * created it, and updates the button text there.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive once the activity is finishing are dropped and the timer is
            // cancelled, so no views are touched after finish.
            if (isFinishing()) {
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            super.handleMessage(msg);
            switch (msg.arg1) {
                case countdownMessageWhat:
                    // For example, the 59th tick shows "(1s)". The 60th tick shows "(0s)" and is
                    // replaced at once by the get-code text below.
                    verifyCodeButton.setText("(" + countdownSeconds + "s)" + getString(R.string.resend));
                    if (countdownSeconds <= 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Back to 60, so the next successful request counts a full minute again.
                        countdownSeconds = 60;
                        verifyCodeButton.setText(getString(R.string.getverifycode_name));
                        verifyCodeButton.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker request applies. A cancel leaves the current code and
        // name unchanged.
        if (resultCode == RESULT_OK && requestCode == 4001) {
            countryName = data.getStringExtra("country");
            // The country name extra is chosen by device language: "country" for zh, the ja and ko
            // extras for those languages, and the English extra for anything else.
            String language = MyUtils.getLanguage();
            if (language.equals("zh")) {
                countryName = data.getStringExtra("country");
            } else if (language.equals("ja")) {
                countryName = data.getStringExtra("country_ja");
            } else if (language.equals("ko")) {
                countryName = data.getStringExtra("country_ko");
            } else {
                countryName = data.getStringExtra("country_en");
            }
            // Updates only the in-memory code; it is saved to preferences only after a later
            // successful, non-accredited login.
            countryCode = data.getStringExtra("countryCode");
            countryCodeText.setText("+" + countryCode);

        }
    }

    @Override
    public void onBackPressed() {
        // In the accredited flow it reports RESULT_OK and the default Back finishes the screen.
        // Otherwise it opens the guide page and finishes.
        if (accredited) {
            setResult(RESULT_OK);
        } else {
            ActivityStack.startActivity(mActivity, GuidePageActivity.class);
            finish();
        }
        // Runs in both branches, including after finish in the non-accredited branch.
        super.onBackPressed();
    }


}

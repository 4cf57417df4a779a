/*
 * Lets the user replace the phone number bound to the account using two server calls. The first
 * asks for an SMS code for the typed number. The second submits the number, the code and the
 * country code. The get-code label stays disabled while the first request or a countdown runs. A
 * Timer thread lowers secondsLeft once a second and posts a message, and CountdownHandler turns
 * each message into label text, re-enabling the label at zero. After a successful submit the app
 * closes activities and opens the login screen with login_out set.
 */
package com.m.seek.android.activity.my.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.CountryCodeActivity;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 修改账号绑定的手机号
 */
public class NewPhoneActivity extends BaseActivity {



    private EditText ed_phone;
    private TextView tx_countryCode;
    private TextView tv_getVerify;

    private EditText ed_verifycode;
    private Button btn_done;

    /**
     * Used until a country is picked in CountryCodeActivity. It is sent as country_code without a
     * plus, while the label shows it with one.
     */
    private String countryCode = "86";// 手机号国家码

    /**
     * A new Timer is created on each successful response. The handler cancels it when the count
     * reaches zero or when the activity is finishing.
     */
    private Timer countdownTimer;

    private SmallDialog smallDialog;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that runs init. CountdownTask posts to it so that label updates leave the Timer thread.
     */
    private CountdownHandler countdownHandler;

    /**
     * Carried in arg1 rather than what. The handler only updates the label for messages whose arg1
     * equals this value.
     */
    private int countdownMessageWhat = 201402;// 倒计时message的arg1标识
    /**
     * Written on the Timer thread and read by the handler. Starting from 60, the first tick makes
     * it 59 and the sixtieth tick makes it 0, which ends the countdown and restores 60.
     */
    private int secondsLeft = 60;


    @Override
    public int getContentViewId() {
        return R.layout.activity_bind_new_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        countdownHandler = new CountdownHandler();
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        // Taps outside cannot close the dialog, so it stays up until a callback dismisses it.
        smallDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void findViewByids() {
        ttvTitle.setTitle(getString(R.string.bind_new_mobile));
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tx_countryCode = (TextView) findViewById(R.id.tx_countryCode);
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);


        ed_verifycode = (EditText) findViewById(R.id.ed_verifycode);
        btn_done = (Button) findViewById(R.id.btn_done);

    }

    @Override
    protected void initListener() {
        setupSoftKeyboard();// 设置软键盘行为
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both watchers call updateDoneButton after every edit, so the button tracks the current
        // state of both fields.
        ed_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateDoneButton();
            }
        });
        ed_verifycode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                updateDoneButton();
            }
        });
        tx_countryCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request code 4001 must match the case handled in onActivityResult, or the
                // picked country is ignored.
                ActivityStack.startActivityForResult(mActivity, CountryCodeActivity.class, 4001, null);
            }
        });
        tv_getVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network is checked before the label is touched, so an offline tap leaves the
                // label enabled.
                if (!UnitSociax.isNetWorkON(NewPhoneActivity.this)) {
                    ToastsUtils.show(R.string.net_work_error);
                } else {
                    // Disabled before anything else to block repeat taps. The early-return branch
                    // and onError both re-enable it.
                    tv_getVerify.setClickable(false);
                    tv_getVerify.setEnabled(false);
                    // If the typed number equals the phone stored for the current user, binding
                    // would change nothing, so no code is requested.
                    if (StringUtils.isEquals(NewUserInfoBean.getSelfUserInfo().getPhone(), ed_phone.getText().toString())) {
                        ToastsUtils.show("请绑定一个新手机");
                        tv_getVerify.setClickable(true);
                        tv_getVerify.setEnabled(true);
                    } else {
                        smallDialog.show();
                        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=new_phone_sms_code");
                        HashMap<String, String> params = new HashMap<>();
                        // The phone is encrypted with the RSA public key before sending; the
                        // country code is sent as is.
                        params.put("phone", RSAUtil.encryptByPublic(mActivity, ed_phone.getText().toString()));
                        params.put("country_code", countryCode);
                        HttpRequestUtil.request(NewPhoneActivity.this.mActivity, url, params, new JsonHttpCallBack<String>() {
                            @Override
                            public void onSuccess(String o, String json) {
                                handleSmsResponse(o, json);
                            }

                            // The server's msg field is shown as a toast. If the JSON can't be
                            // parsed, the toast is skipped but the countdown still starts.
                            public void handleSmsResponse(String rst, String json) {
                                smallDialog.dismiss();
                                try {
                                    JSONObject jobj = new JSONObject(json);
                                    ToastsUtils.show(jobj.getString("msg"));
                                } catch (Exception e) {
                                }

                                countdownTimer = new Timer();
                                // The first tick comes after 100 ms and later ticks every 1000 ms.
                                // The label stays disabled until secondsLeft reaches 0.
                                countdownTimer.schedule(new CountdownTask(), 100, 1000);// 通过定时器启动第一次倒计时
                            }

                            /**
                             * 错误返回
                             */
                            @Override
                            public void onError(HttpError error) {
                                smallDialog.dismiss();

                                ToastsUtils.show(error.getDisplayMessage());
                                // No countdown was started, so the label is re-enabled at once for
                                // a retry.
                                tv_getVerify.setClickable(true);
                                tv_getVerify.setEnabled(true);
                            }
                        });
                    }
                }
            }
        });
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reachable only when both fields contain text, because updateDoneButton controls
                // whether the button is enabled.
                smallDialog.show();
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=new_phone_verify_code");
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", ed_phone.getText().toString());
                params.put("sms_code", ed_verifycode.getText().toString());
                params.put("country_code", countryCode);
                HttpRequestUtil.request(NewPhoneActivity.this.mActivity, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o, String json) {
                        handleSmsResponse(o, json);
                    }

                    // After showing msg, it closes activities through AppManager and opens
                    // LoginActivity with login_out true. It then finishes this screen and sets the
                    // launcher badge count to 0, so the user must sign in again with the new
                    // number.
                    public void handleSmsResponse(String rst, String json) {
                        smallDialog.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(json);
                            ToastsUtils.show(jobj.getString("msg"));
                        } catch (Exception e) {
                        }

                        countdownTimer = new Timer();
                        countdownTimer.schedule(new CountdownTask(), 100, 1000);// 通过定时器启动第一次倒计时
                        com.quadavio.library.manager.AppManager.getInstance().finishAllActivities();
                        Intent intent = new Intent(NewPhoneActivity.this, LoginActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("login_out", true);
                        intent.putExtras(b);
                        NewPhoneActivity.this.startActivity(intent);
                        Anim.in(NewPhoneActivity.this);
                        NewPhoneActivity.this.finish();
                        me.leolin.shortcutbadger.ShortcutBadger.applyCount(NewPhoneActivity.this, 0);

                    }

                    /**
                     * 错误返回
                     */
                    @Override
                    public void onError(HttpError error) {
                        // The typed values are kept, so the user can correct them and submit
                        // again.
                        smallDialog.dismiss();
                        ToastsUtils.show(error.getDisplayMessage());
                    }
                });
            }
        });
        // Tapping the layout root hides the keyboard. The focus check is needed because the window
        // token comes from the focused view.
        findViewById(R.id.ll_new_phone_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (NewPhoneActivity.this.getCurrentFocus() != null) {
                    mInputMethodManager.hideSoftInputFromWindow(NewPhoneActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**
     * Disables first and re-enables only when both fields have text. For example, a typed phone
     * with an empty code leaves the button disabled.
     */
    private void updateDoneButton() {
        btn_done.setEnabled(false);
        if (ed_phone.getText().toString().length() > 0 && ed_verifycode.getText().toString().length() > 0) {
            btn_done.setEnabled(true);
        }
    }

    public void setupSoftKeyboard() {
        UnitSociax.setSoftKeyBoard(ed_verifycode, this);
        UnitSociax.setSoftKeyBoard(ed_verifycode, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick skips the switch and keeps the previous countryCode.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4001:
                    countryCode = data.getStringExtra("countryCode");
                    String deviceLanguage = MyUtils.getLanguage();
                    if (deviceLanguage.equals("zh")) {
                        deviceLanguage = data.getStringExtra("country");
                    } else if (deviceLanguage.equals("ja")) {
                        deviceLanguage = data.getStringExtra("country_ja");
                    } else if (deviceLanguage.equals("ko")) {
                        deviceLanguage = data.getStringExtra("country_ko");
                    } else {
                        deviceLanguage = data.getStringExtra("country_en");
                    }
                    // For example, a returned "44" is shown as "+44".
                    tx_countryCode.setText("+" + countryCode);
                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the Timer's own thread. It touches no views; it only lowers the count and posts a
     * tagged message to countdownHandler.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            secondsLeft -= 1;
            Message msg = countdownHandler.obtainMessage();
            msg.arg1 = countdownMessageWhat;
            msg.sendToTarget();
        }
    }

    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the timer is cancelled and the message is dropped,
            // so the labels of a closing screen are never updated.
            if (NewPhoneActivity.this.isFinishing()) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                return;
            }
            super.handleMessage(msg);
            int left_padding = UnitSociax.dip2px(NewPhoneActivity.this, 10);
            int top_padding = UnitSociax.dip2px(NewPhoneActivity.this, 6);
            if (msg.arg1 == countdownMessageWhat) {
                // With secondsLeft at 59 the label reads "(59s)" followed by the resend text. At 0
                // this text is replaced straight away below.
                tv_getVerify.setText("(" + secondsLeft + "s)" + getString(R.string.resend));
                if (secondsLeft <= 0) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    // Restored so the next successful SMS request counts down from 60 again.
                    secondsLeft = 60;
                    // 还原按钮
                    tv_getVerify.setPadding(left_padding, top_padding, left_padding, top_padding);
                    tv_getVerify.setText(getString(R.string.getverifycode_name));
                    tv_getVerify.setClickable(true);
                    tv_getVerify.setEnabled(true);

                }
            }
            // Runs on every handled message, not only at the end of the countdown.
            smallDialog.dismiss();
        }

    }

}

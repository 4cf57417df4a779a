/*
 * First step of changing the phone number: it proves the user still holds the current number by
 * sending an SMS code to it and checking the code the user types, then opens NewPhoneActivity. A
 * successful code request starts a Timer that counts down from 60 once per second. Each tick posts
 * a message to CountdownHandler, which rewrites the get-code label and restores it when the count
 * reaches zero. countdownTimer, countdownSeconds and countdownHandler are shared between the timer
 * thread and the handler.
 */
package com.m.seek.android.activity.my.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity {
    private TextView phoneText;
    private EditText verifyCodeEdit;
    private TextView getCodeText;
    private Button nextButton;
    private int stepIndex = 1;

    /**
     * Default country code, replaced in init by the value stored for the signed-in user.
     */
    private String countryCode = "86";
    private String deviceId;
    private String phone;

    private Timer countdownTimer;
    private CountdownHandler countdownHandler;
    /**
     * Marker the timer task puts in Message.arg1 and the handler checks before updating the label.
     */
    private int countdownMessageWhat = 201402;
    /**
     * Seconds left before a code can be requested again; decremented on the timer thread and reset
     * to 60 by the handler when it reaches zero.
     */
    private int countdownSeconds = 60;

    private SmallDialog loadingDialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // READ_PHONE_STATE is a runtime permission from API 23, so the device ID is read here only
        // if it is already granted; otherwise the permission is requested with request code 222
        // and this method does not set deviceId.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 222);
            } else {
                loadDeviceId();
            }
        } else {
            loadDeviceId();
        }

        countryCode = NewUserInfoBean.getSelfUserInfo().getCountry_code();
        phone = NewUserInfoBean.getSelfUserInfo().getPhone();
        loadingDialog = new SmallDialog(this, getString(R.string.please_wait));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Created with the no-argument Handler constructor, so its messages are handled on the
        // looper of the thread running init.
        countdownHandler = new CountdownHandler();

        // Show the phone number with digits 4 to 7 masked
        if (!phone.isEmpty() && phone.length() > 6) {
            char ch;
            int num = phone.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < num; i++) {
                ch = phone.charAt(i);
                // Indices 3 to 6 become asterisks, so 13812345678 shows as 138****5678 and a
                // 7-character number such as 1234567 shows as 123****. Numbers of 6 or fewer
                // characters leave the label as the layout sets it.
                if (i >= 3 && i <= 6) {
                    builder.append('*');
                    continue;
                }
                builder.append(ch);
            }

            phoneText.setText(builder.toString());
        }
    }

    @SuppressLint("MissingPermission")
    private void loadDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Both callers in init reach this only when the permission is granted or the API level is
        // below 23.
        deviceId = telephonyManager.getDeviceId();
    }

    @Override
    protected void findViewByids() {
        ttvTitle.setTitle("填写验证码");
        phoneText = findViewById(R.id.tv_phone);
        verifyCodeEdit = findViewById(R.id.ed_verifycode);
        getCodeText = findViewById(R.id.tv_getVerify);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    protected void initListener() {
        setupKeyboard();
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each edit to the code field re-evaluates whether Next is enabled.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });

        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the request is not attempted and the label stays clickable.
                if (!UnitSociax.isNetWorkON(ChangePhoneActivity.this)) {
                    Toast.makeText(ChangePhoneActivity.this, getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The label is disabled before the request so it cannot fire twice. onError
                // re-enables it, while after a success it stays disabled until the countdown ends.
                getCodeText.setClickable(false);
                getCodeText.setEnabled(false);
                loadingDialog.show();
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=old_phone_sms_code");
                HashMap<String, String> params = new HashMap<>();
                // The current phone is RSA-encrypted for this request, while country_code is sent
                // as plain text.
                String asPhone = RSAUtil.encryptByPublic(mActivity, phone);
                params.put("phone", asPhone);
                params.put("country_code", countryCode);
                HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String tag, String json) {
                        handleSuccess(tag, json);
                    }

                    public void handleSuccess(String result, String json) {
                        loadingDialog.dismiss();
                        JSONObject jsonObject;
                        // The server's msg is toasted if the body parses; a parse failure is
                        // ignored and the countdown still starts.
                        try {
                            jsonObject = new JSONObject(json);
                            ToastsUtils.show(jsonObject.getString("msg"));
                        } catch (Exception e) {
                        }


                        // Start the resend countdown
                        countdownTimer = new Timer();
                        // First tick after 100 ms, then every 1000 ms, so the label reads (59s)
                        // almost at once and reaches (0s) on the 60th tick, about 59.1 s later.
                        countdownTimer.schedule(new CountdownTask(), 100, 1000);
                    }

                    @Override
                    public void onError(HttpError error) {
                        loadingDialog.dismiss();
                        ToastsUtils.show(error.getDisplayMessage());
                        getCodeText.setClickable(true);
                        getCodeText.setEnabled(true);
                    }
                });
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Checks the typed code against the current number; here phone is sent as stored,
                // without encryption.
                String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=old_phone_verify_code");
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("country_code", countryCode);
                // The code is sent untrimmed; Next is enabled only while this field is non-empty.
                String code = verifyCodeEdit.getText().toString();
                params.put("sms_code", code);
                HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String tag, String json) {
                        handleSuccess(tag, json);
                    }

                    public void handleSuccess(String result, String json) {
                        loadingDialog.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(json);
                            ToastsUtils.show(jsonObject.getString("msg"));
                        } catch (Exception e) {
                        }
                        // Any response that reaches onSuccess closes this screen and then opens
                        // NewPhoneActivity, whatever the msg says.
                        ChangePhoneActivity.this.onBackPressed();
                        ActivityStack.startActivity(ChangePhoneActivity.this, NewPhoneActivity.class);
                    }

                    @Override
                    public void onError(HttpError error) {
                        loadingDialog.dismiss();
                        ToastsUtils.show(error.getDisplayMessage());
                    }
                });
            }
        });
        // Tapping the background hides the soft keyboard if some view has focus; getCurrentFocus
        // is checked first because its window token is needed.
        findViewById(R.id.ll_change_phone_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Disables first and re-enables only for a non-empty code, so clearing the field turns Next
     * off again.
     */
    private void updateNextButtonState() {
        nextButton.setEnabled(false);
        if (verifyCodeEdit.getText().toString().length() > 0) {
            nextButton
                    .setEnabled(true);
        }
    }

    public void setupKeyboard() {
        UnitSociax.setSoftKeyBoard(verifyCodeEdit, this);
        UnitSociax.setSoftKeyBoard(verifyCodeEdit, this);
    }

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only changes the counter and hands the
            // label update to countdownHandler.
            countdownSeconds--;
            Message msg = countdownHandler.obtainMessage();
            msg.arg1 = countdownMessageWhat;
            msg.sendToTarget();
        }
    }

    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the timer is cancelled and the message is dropped,
            // so no view is updated.
            if (ChangePhoneActivity.this.isFinishing()) {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                return;
            }
            super.handleMessage(msg);
            int padding_h = UnitSociax.dip2px(ChangePhoneActivity.this, 10.0F);
            int padding_v = UnitSociax.dip2px(ChangePhoneActivity.this, 6.0F);
            if (msg.arg1 == countdownMessageWhat) {

                // While counting, the label shows the remaining seconds in brackets, e.g. (42s),
                // followed by the resend text.
                getCodeText.setText("(" + countdownSeconds + "s)"
                        + getString(R.string.resend));
                // At zero the timer is stopped, the counter is reset to 60 for the next request,
                // and the label gets padding from dip2px of 10 and 6, its original text, and
                // clickability back.
                if (countdownSeconds <= 0) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownSeconds = 60;
                    getCodeText.setPadding(padding_h, padding_v, padding_h,
                            padding_v);
                    getCodeText.setText(getString(R.string.getverifycode_name));
                    getCodeText.setClickable(true);
                    getCodeText.setEnabled(true);
                }
            }
            // Dismissed on every tick, including the one that restores the label.
            loadingDialog.dismiss();
        }
    }
}

/*
 * Holds the phone form shared by sign-up and password reset. A subclass supplies the layout, calls
 * findFormViews from findViewByids, names the SMS action in smsCodeAct and implements submit.
 * initListener sends taps on the country code, the get-code text and the submit button through
 * onClick. requestSmsCode posts the phone and country code; on success it starts a 60-second
 * countdown that keeps the get-code text disabled. submit uses formFilled and formParams to check
 * the fields and build its request. onActivityResult takes the picked dial code, and onDestroy
 * cancels any running countdown.
 */
package com.m.seek.android.activity.login;

import android.content.Intent;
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
import com.m.seek.android.utils.RSAUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * The phone form of sign-up and password reset: country code (CountryCodeActivity), phone number,
 * an SMS code asked for with smsCodeAct() (again after 60 s), password, and the screen's submit
 * button, whose tap goes to submit().
 */
public abstract class SmsCodeFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ties the CountryCodeActivity result back to onActivityResult.
     */
    private static final int REQUEST_COUNTRY_CODE = 4001;

    /**
     * The default dial code, with no plus sign. It is shown as "+86" and sent as country_code in
     * both the SMS and submit requests until the picker returns another one.
     */
    protected String countryCode = "86";
    protected TextView countryCodeText, getCodeText;
    protected EditText phoneInput, codeInput, passwordInput;
    protected Button submitButton;
    /**
     * Null until the first code is sent; each later request replaces it.
     */
    private CountDownTimer countDown;

    /** The act of the call that sends the SMS code. */
    protected abstract String smsCodeAct();

    protected abstract void submit();

    /** Looks up the shared fields and the submit button (submitId). */
    protected void findFormViews(int submitId) {
        countryCodeText = findViewById(R.id.tx_countryCode);
        phoneInput = findViewById(R.id.ed_phone);
        codeInput = findViewById(R.id.ed_verifycode);
        getCodeText = findViewById(R.id.tv_getVerify);
        passwordInput = findViewById(R.id.ed_password);
        submitButton = findViewById(submitId);
    }

    @Override
    protected void initListener() {
        // Reads the views set by findFormViews, so the subclass must call that method from
        // findViewByids first.
        setBackListener();
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares each view with the stored fields by identity; a tap on any other view does
        // nothing.
        if (v == countryCodeText) {
            ActivityStack.startActivityForResult(mActivity, CountryCodeActivity.class, REQUEST_COUNTRY_CODE, null);
        } else if (v == getCodeText) {
            requestSmsCode();
        } else if (v == submitButton) {
            submit();
        }
    }

    private void requestSmsCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastsUtils.show(R.string.input_phone_hint);
            return;
        }
        // Disabling the get-code text blocks repeat requests. Success leaves it disabled for the
        // countdown; only onError re-enables it at once.
        getCodeText.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=" + smsCodeAct());
        HashMap<String, String> params = new HashMap<String, String>();
        // Here the phone goes through RSAUtil.encryptByPublic, while formParams sends it as typed.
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
        // Runs for 60000 ms and ticks every 1000 ms. Integer division truncates, so 59999 ms shows
        // "(59s)" followed by the resend text. onFinish restores the label and makes it tappable
        // again.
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

    /**
     * Checks the phone, code and password fields (and the screen's extra ones), the password's length;
     * shows why when one fails.
     */
    protected boolean formFilled(String... extra) {
        // Each field is trimmed first, so a field holding only spaces counts as empty.
        boolean filled = !TextUtils.isEmpty(phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(codeInput.getText().toString().trim())
                && !TextUtils.isEmpty(passwordInput.getText().toString().trim());
        // The non-short-circuit &= checks every extra value, and any empty one makes the result
        // false. With no extras the loop does nothing. Callers pass these values already trimmed.
        for (String value : extra) {
            filled &= !TextUtils.isEmpty(value);
        }
        if (!filled) {
            ToastsUtils.show(R.string.input_can_not_null);
            return false;
        }
        // The length is counted after trimming: "12345 " has five characters and fails, while any
        // six or more pass.
        if (passwordInput.getText().toString().trim().length() < 6) {
            ToastsUtils.show(R.string.password_too_short);
            return false;
        }
        return true;
    }

    /** The form's phone, code and RSA-encrypted password, as the sign-up and reset calls take them. */
    protected HashMap<String, String> formParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("country_code", countryCode);
        // The phone and the code are trimmed here as they were in formFilled, so the values sent
        // are the ones that were checked.
        params.put("phone", phoneInput.getText().toString().trim());
        params.put("sms_code", codeInput.getText().toString().trim());
        params.put("userPwd", RSAUtil.encryptByPublic(mActivity, passwordInput.getText().toString().trim()));
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled picker or any other request leaves
        // countryCode unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_COUNTRY_CODE && data != null) {
            countryCode = data.getStringExtra("countryCode");
            countryCodeText.setText("+" + countryCode);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen where no code was ever requested. Cancelling stops ticks
        // from touching the views after the activity is destroyed.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}

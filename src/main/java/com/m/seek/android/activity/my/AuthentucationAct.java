/*
 * Sends a real-name verification request. initListener sends the button's tap to submit(), which
 * checks both fields, disables the button, shows the loading dialog and posts realname and idcard
 * to the authenticate action. Success only confirms that the request was received and closes the
 * screen. An error restores the button and shows the server's message.
 */
package com.m.seek.android.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

/**
 * 实名认证: sends the real name and ID card number. The server answers the outcome later with a
 * user_auth_notify push (UserAuthEvent), and the profile's is_verified changes.
 */
public class AuthentucationAct extends BaseActivity {

    private EditText realnameInput, idcardInput;
    private Button submitButton;

    @Override
    public int getContentViewId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void findViewByids() {
        realnameInput = findViewById(R.id.ed_realname);
        idcardInput = findViewById(R.id.ed_idcard);
        submitButton = findViewById(R.id.bt_submit_auth);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.real_name_auth);
    }

    @Override
    protected void initListener() {
        setBackListener();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String realname = realnameInput.getText().toString().trim();
        String idcard = idcardInput.getText().toString().trim();
        // Either field empty after trimming stops the request with the shared toast. The ID
        // number's format is not checked here.
        if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(idcard)) {
            ToastsUtils.show(R.string.input_can_not_null);
            return;
        }
        // Disabled for the duration of the request so that repeated taps send only one. Only
        // onError re-enables it, since success finishes the screen.
        submitButton.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=authenticate");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("realname", realname);
        params.put("idcard", idcard);
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<String>() {
            @Override
            public void onSuccess(String data, String json) {
                mLoadingDialog.dismiss();
                // The toast reports only that the request went through; this response carries no
                // verdict.
                ToastsUtils.show(R.string.auth_submitted);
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

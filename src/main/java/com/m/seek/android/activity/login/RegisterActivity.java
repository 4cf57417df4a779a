/*
 * Creates an account from the shared phone form plus a nickname, then signs it in with no separate
 * login. submit() checks the nickname along with the other fields and posts them with "uname" to
 * the reg action. The returned LoginBean sets the HTTP credentials, the session uid and a stored
 * login record. loadUserInfo then caches the QR values and fetches the profile, and toOnboarding
 * ends both outcomes of that fetch. The loading dialog stays up across both requests; it is
 * dismissed in toOnboarding, or in onError when registration itself fails.
 */
package com.m.seek.android.activity.login;

import android.os.Bundle;
import android.widget.EditText;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.PreferenceUtils;

import java.util.HashMap;

/**
 * 注册: phone, SMS code, password and nickname. A new account is signed in at once, the same way
 * LoginActivity stores a session, and goes on to the onboarding (RecommendTagActivity).
 */
public class RegisterActivity extends SmsCodeFormActivity {

    private EditText nameInput;

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViewByids() {
        // The shared views are looked up first; the nickname is the one field this screen adds.
        findFormViews(R.id.bt_register);
        nameInput = findViewById(R.id.ed_uname);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.register_title);
    }

    @Override
    protected String smsCodeAct() {
        return "reg_sms_code";
    }

    @Override
    protected void submit() {
        // The nickname is passed as an extra value, so an empty one gets the same "can't be empty"
        // toast as the shared fields.
        String uname = nameInput.getText().toString().trim();
        if (!formFilled(uname)) {
            return;
        }
        submitButton.setEnabled(false);
        mLoadingDialog.show();
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=reg");
        HashMap<String, String> params = formParams();
        params.put("uname", uname);
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean logResult, String json) {
                // The HTTP credentials are set first so that the profile request in loadUserInfo
                // goes out with the new account's token. The uid must be a decimal string for
                // Long.parseLong on the next line.
                MyApplication.instance.initHttpParams(logResult.getOauth_token(),
                        logResult.getOauth_token_secret(), logResult.getUid_pwd());
                SessionManager.getInstance().setUid(Long.parseLong(logResult.getUid()));
                // The record is stored already marked as logged in, the same state a normal login
                // leaves.
                logResult.setIslogin(true);
                DbHelper.getInstance().put(logResult);
                loadUserInfo(logResult);
            }

            @Override
            public void onError(HttpError error) {
                mLoadingDialog.dismiss();
                submitButton.setEnabled(true);
                ToastsUtils.show(error.message);
            }
        });
    }

    /** Caches the new user's profile as a login does, then starts the onboarding. */
    private void loadUserInfo(LoginBean logResult) {
        PreferenceUtils.putString("uid_pwd", logResult.getUid_pwd()); // the About page's QR code
        PreferenceUtils.putString("user_qr_code", logResult.getUser_qr_code());
        String apiUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", logResult.getUid());
        HttpRequestUtil.request(mActivity, apiUrl, params, new JsonHttpCallBack<NewUserInfoBean>() {
            @Override
            public void onSuccess(NewUserInfoBean data, String json) {
                // The profile JSON is stored under the session uid set during registration, so
                // that uid must be set before this callback runs.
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

    /**
     * Both outcomes of the profile fetch end here. The method dismisses the dialog that has been
     * up since submit, starts the onboarding, and finishes, so back does not return to the sign-up
     * form.
     */
    private void toOnboarding() {
        mLoadingDialog.dismiss();
        ActivityStack.startActivity(mActivity, RecommendTagActivity.class);
        Anim.in(mActivity);
        finish();
    }
}

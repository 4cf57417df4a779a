/*
 * Sends a user's report about one account. init reads the "account_id" extra, and the save button
 * passes the typed reason to sendReport only when the text is not empty. A response with code 0
 * shows the server's message and leaves the screen. Both the toolbar back button and the system
 * back key go through onBackPressed, which also hides the keyboard and plays the exit animation.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微汇号举报类
 */

public class MHuiHaoReportAct extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_report_mhuihao;
    }

    private TextView titleText;
    private ImageView backButton;
    private TextView enableText;
    private EditText applyInfoEdit;
    private Button saveButton;
    /**
     * Taken from the "account_id" extra, which the profile screen fills with its acId. It stays
     * null when there are no extras and is then sent as is.
     */
    private String accountId = null;

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.report_sub));

        if (getIntent() != null && getIntent().getExtras() != null) {
            accountId = getIntent().getExtras().getString("account_id");
        }

    }

    @Override
    protected void findViewByids() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title_center);
        enableText = (TextView) findViewById(R.id.tx_enable);
        applyInfoEdit = (EditText) findViewById(R.id.apply_info);
        saveButton = (Button) findViewById(R.id.bt_save);
    }

    @Override
    protected void initListener() {

        //back Button
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //举报按钮
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected, so text made only of spaces is still
                // sent.
                if (applyInfoEdit.getText() != null && !"".equals(applyInfoEdit.getText().toString())) {
                    sendReport(accountId, applyInfoEdit.getText().toString());
                } else {
                    ToastsUtils.ShowToastInt(mActivity, R.string.no_empty);
                }
            }
        });


    }

    /**
     * 举报
     */
    private void sendReport(String accountId, String reason) {

        // Posts account_id and content to the report action of the same server base URL.
        final String path = AppConfig.mhaoUrl + "&app=mhao&act=report";
        HashMap<String, String> report = new HashMap<>();
        report.put("account_id", accountId);
        report.put("content", "" + reason);


        HttpRequestUtil.post(mActivity, path, report, new JsonHttpCallBack<String>() {

            @Override
            public void onSuccess(String res, String msg) {
                handleResponse(res, msg);
            }

            public void handleResponse(String res, String msg) {
                try {
                    // The JSON is parsed from msg, not from res. Success needs code 0; other codes
                    // leave the screen open without a message, and malformed text is only printed.
                    JSONObject json = new JSONObject(msg);
                    if (json.getInt("code") == 0) {
                        ToastsUtils.ShowToastString(mActivity, json.getString("msg"));
                        onBackPressed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(HttpError error) {

                // A failed request shows the error's display message, and the screen stays open so
                // the user can retry.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the keyboard for the reason field is hidden
        // and the exit animation is played.
        super.onBackPressed();
        UnitSociax.hideSoftKeyboard(mActivity,applyInfoEdit);
        Anim.exit(mActivity);
    }
}

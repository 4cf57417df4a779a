/*
 * Collects free-text feedback and posts it to the server's feedback action. The toolbar's right
 * text triggers sendFeedback, which checks the input, hides the keyboard and sends one request
 * whose content parameter holds the text. On success a toast shows the server's msg and the screen
 * closes; on error a toast is shown and the screen stays open so the text can be sent again.
 */
package com.m.seek.android.activity.my.boutus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {
    EditText feedbackContent;

    @Override
    public int getContentViewId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(R.string.app_set_feedback);
        ttvTitle.setToolbarRightText(R.string.sendMessage);
    }

    @Override
    protected void findViewByids() {
        feedbackContent= (EditText) findViewById(R.id.et_feedback_content);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }
    //发送反馈
    private void sendFeedback() {
        // Trimming first means input of only spaces or newlines counts as empty and is rejected
        // with a toast, so no request is sent.
        String content = feedbackContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastsUtils.show("请输入反馈内容");
        }else{
        UnitSociax.hideSoftKeyboard(this, feedbackContent);
        String url= AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=user&act=feedback");
        HashMap<String, String> map = new HashMap<>();
        map.put("content",content);
        HttpRequestUtil.request(mActivity, url, map, new RequestCallback() {

            @Override
            public void onSuccess(Object object,String s) {
                // A reply that is not JSON or has no msg field is ignored silently; the screen
                // still closes below, because the request itself succeeded.
                try {
                    JSONObject json = new JSONObject(s);
                    ToastsUtils.show(json.getString("msg"));
                } catch (Exception e) {
                }
                onBackPressed();
            }

            @Override
            public void onError(HttpError httpError) {
                // The activity is not closed here, so the typed feedback stays in the field for
                // another try.
                ToastsUtils.show(httpError.getDisplayMessage());
            }
        });
        }
    }
}

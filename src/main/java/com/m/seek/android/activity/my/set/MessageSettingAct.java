/*
 * Shows one do-not-disturb checkbox restored from PreferenceUtils; a tap stores the new state in
 * preferences and in the cache as "1" or "0", and stops or resumes JPush to match.
 */
package com.m.seek.android.activity.my.set;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.video.PreferenceUtils;

public class MessageSettingAct extends BaseActivity{
    private CheckBox cbNoRemind;

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected void findViewByids() {
       cbNoRemind= (CheckBox) findViewById(R.id.bt_no_remind);
        boolean isMessagefree =PreferenceUtils.getMessagefree();
        // The restored preference is applied before the listener is attached, so setting it here
        // sends nothing to JPush.
        cbNoRemind.setChecked(isMessagefree);
        cbNoRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when the listener runs, so isChecked is the new
                // state: checked means stopPush, cleared means resumePush.
                PreferenceUtils.saveMessagefree(cbNoRemind.isChecked());
                if (cbNoRemind.isChecked()) {
                    AppCacheBean.saveString("message_free","1");
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    AppCacheBean.saveString("message_free","0");
                    JPushInterface.resumePush(getApplicationContext());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        ttvTitle.setTitle(getString(R.string.notice_center));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

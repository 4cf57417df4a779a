/*
 * Shows the act_chatroom_info layout and adds no setup, view lookups or listeners to what
 * BaseActivity does.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;

public class ChatRoomInfoActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.act_chatroom_info;
    }

    @Override
   protected void init(Bundle savedInstanceState) {
    }


    @Override
    protected void findViewByids() {

    }

    @Override
    protected void initListener() {

    }
}

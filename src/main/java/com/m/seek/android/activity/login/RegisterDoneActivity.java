/*
 * Final registration screen with its toolbar hidden. toHome opens MainActivity, finishes this
 * screen and plays the entry animation. toHome takes a single View, which is the signature Android
 * requires for a handler bound through a layout onClick attribute.
 */
package com.m.seek.android.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

/**
 * 注册完成
 */
public class RegisterDoneActivity extends BaseActivity {

    @Override
    protected void findViewByids() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register_done;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
    }

    public void toHome(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        Anim.in(mActivity);
    }

}

/*
 * Hosts the blacklist screen. It uses the shared common layout, titled user_blacklist_title, adds
 * BlackListFragment to its ll_content container, and plays the exit animation on back.
 */
package com.m.seek.android.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.user.BlackListFragment;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

/**
 * My blacklist (from SettingActivity): hosts BlackListFragment, which lists and removes the users.
 */
public class UserBlackListActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.activity_common;
    }

    /**
     * Left empty because the screen has no views of its own; the fragment owns them.
     */
    @Override
    protected void findViewByids() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.user_blacklist_title));
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ll_content, new BlackListFragment());
            transaction.commit();
        }
    }

    @Override
    protected void initListener() {
        setBackListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Anim.exit(this);
    }
}

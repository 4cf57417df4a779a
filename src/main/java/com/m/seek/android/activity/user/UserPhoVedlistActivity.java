/*
 * Hosts one list fragment that shows either a user's photos or videos, chosen by the "type" intent
 * extra. init reads that extra, sets the matching title, then adds the fragment into the
 * ll_content container; the fragment reads the "uid" extra from this same intent.
 */
package com.m.seek.android.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

public class UserPhoVedlistActivity extends BaseActivity {
    LinearLayout contentLayout;
    Fragment fragment;
    String contentType = "photo";
    @Override
    public int getContentViewId() {
        return R.layout.activity_common;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        readTypeFromIntent();
        setMiddleTitle(contentType.equals("photo")?getString(R.string.attach_picture):getString(R.string.record_camera_import_video));
        addContentFragment();
    }

    @Override
    protected void initListener() {
        setBackListener();
    }
    private void addContentFragment() {
        // A fragment already in the container, such as one restored after the activity is
        // recreated, is kept as is, so a second copy is not stacked on top.
        fragment = getSupportFragmentManager().findFragmentById(R.id.ll_content);
        if (fragment != null) {
            return;
        }
        // Only the exact value "photo" picks the photo list; every other type shows videos.
        if(contentType.equals("photo")){
            fragment = new UserPhotoListFragment();
        }else{
            fragment = new UserVedioListFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_content, fragment);
        transaction.commit();
    }
    @Override
    protected void findViewByids() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
    }
    private void readTypeFromIntent(){
        contentType = getIntent().getStringExtra("type");
    }
    @Override
    public void onBackPressed() {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }
}

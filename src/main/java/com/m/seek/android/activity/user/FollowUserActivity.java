/*
 * Hosts a UserFollowingListNewFragment for a given uid. The string extra type is passed to it as
 * an int: 1 for "following" (the default) and 0 for anything else. The fragment is added only when
 * the container is empty, so recreation reuses the restored fragment. The screen's own title bar
 * with a back button replaces the base toolbar.
 */
package com.m.seek.android.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.user.UserFollowingListNewFragment;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

public class FollowUserActivity extends BaseActivity {
    private Fragment fragment;
    /**
     * Holds the title view of the most recently created instance until that instance is destroyed.
     * setTitleText looks the view up in its own screen instead.
     */
    public static TextView titleView;
    private ImageView backButton;
    private String followType = "following";
    /**
     * Stays 0 without a uid extra, and becomes -1 if the extra is present but not an int.
     */
    private int uid;

    public void setUid(int uid) {
        this.uid = uid;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_follow_fans;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        readIntentExtras();

        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.ll_content);
        // A fragment already in ll_content means the activity was recreated and the fragment
        // restored, so adding another would stack two lists.
        if (fragment != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new UserFollowingListNewFragment();
        Bundle extras = new Bundle();
        extras.putInt("uid", uid);
        if (followType.equals("following")) {
            extras.putInt("type", 1);
        } else {
            extras.putInt("type", 0);
        }
        fragment.setArguments(extras);
        ft.add(R.id.ll_content, fragment);
        ft.commit();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Looks the view up on each call instead of using the static field, so it targets this
     * screen's own title.
     */
    public void setTitleText (String title) {
        ((TextView) findViewById(R.id.tv_title_center)).setText(title);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this screen's view, since a newer
        // instance may have replaced it.
        if (titleView != null && titleView == findViewById(R.id.tv_title_center)) {
            titleView = null;
        }
        super.onDestroy();
    }

    public void readIntentExtras() {
        if (getIntent().hasExtra("type")) {
            followType  = getIntent().getStringExtra("type");
        }
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getIntExtra("uid", -1);
            setUid(uid);
        }
    }


    @Override
    public void onBackPressed() {
       finish();
        Anim.exit(this);
        super.onBackPressed();
    }

    @Override
    protected void findViewByids() {
        // Each new instance overwrites the static reference, and onDestroy clears it only if it is
        // still this screen's view.
        titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText("");
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(FollowUserActivity.this);
            }
        });
    }
}

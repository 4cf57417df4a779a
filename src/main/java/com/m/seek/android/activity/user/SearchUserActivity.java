/*
 * Shows a screen whose title and content fragment are chosen from the launching intent's "type"
 * extra, then puts that fragment into the common layout's content container. init parses the
 * intent first, because the title and fragment it fills are used right after. findViewByids and
 * initListener bind the four filter views and the toolbar back button. Tapping the contact view
 * opens this same activity again with type 117, and leaving plays the exit animation.
 */
package com.m.seek.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.user.WeiboDiggFragment;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts empty. parseIntent replaces it with the "title" extra, which is null if the extra is
     * absent, unless a type case sets a string resource instead.
     */
    private String title = "";
    private LinearLayout topContainer;
    private TextView sexView;
    private TextView tagView;
    private TextView autherView;
    private TextView contactView;

    private Fragment contentFragment;
    private int type;

    @Override
    public int getContentViewId() {
        return R.layout.activity_common;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // Must come before the title and transaction steps, since it fills the title and
        // contentFragment they read.
        parseIntent();
        setMiddleTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_content, contentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void findViewByids() {
        sexView = (TextView) findViewById(R.id.tv_sex);
        tagView = (TextView) findViewById(R.id.tv_tag);
        autherView = (TextView) findViewById(R.id.tv_auther);
        contactView = (TextView) findViewById(R.id.tv_contact);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sexView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        autherView.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    private void parseIntent() {
        title = getIntent().getStringExtra("title");
        // A missing extra gives 0, which matches no case, so the title stays as the extra and
        // contentFragment is left unset.
        type = getIntent().getIntExtra("type", 0);
        // Only types 400 and 113 create a fragment. Type 400 keeps the title from the extra, while
        // each other listed type replaces it with a string resource.
        switch (type) {
            case 400://微播被打赏
                contentFragment = new WeiboDiggFragment();
                break;
            case 113://附近的人
                title = getString(R.string.tv_find_near);
                contentFragment = new FindPeopleNearByFragment();
                break;
            case 119://寻找-搜索
                title = getString(R.string.find_result);
                break;
            case 114://标签
                title = getString(R.string.find_result_tag);
                break;
            case 1150://性别
                title = getString(R.string.sex);
                break;
            case 117://通讯录
                title = getString(R.string.contacts);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact:
                // Opens this activity again with type 117, which parseIntent maps to the contacts
                // title.
                Intent intent = new Intent(SearchUserActivity.this, SearchUserActivity.class);
                intent.putExtra("type", 117);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Anim.in(SearchUserActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Pairs with Anim.in, which runs when this screen is opened from the contact view.
        Anim.exit(SearchUserActivity.this);
        super.onBackPressed();
    }
}

/*
 * Shows an account that no longer receives updates, with the name passed in the "mhuihaoname"
 * extra as the toolbar title.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;

/**
 * 已经发布及不再接受更新的M惠号
 */

public class DisableMhuiHaoAct extends BaseActivity{

    private ImageView headImage;
    private String name;
    private String head;

    @Override
    public int getContentViewId() {
        return R.layout.activity_disable_mhui;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("mhuihaoname");
        head = getIntent().getStringExtra("mhuihaohead");
        // Hides the right toolbar icon, leaving only the back button, which initListener wires to
        // onBackPressed.
        ttvTitle.setIvRightVisibility(View.GONE);
        ttvTitle.setTitle(name);
    }

    @Override
    protected void findViewByids() {
        headImage = (ImageView) findViewById(R.id.img_head);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}

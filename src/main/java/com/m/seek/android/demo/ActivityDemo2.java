package com.m.seek.android.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;

/**
 * Demo screen whose single button closes it: the click handler finishes the activity and then runs
 * Anim.exit on it. The button is bound from the act_demo2 layout in init, which initListener needs
 * before it can attach the handler.
 */
public class ActivityDemo2 extends BaseActivity {
    private Button btnExit;

    @Override
    public int getContentViewId() {
        return R.layout.act_demo2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        btnExit=(Button) findViewById(R.id.btn_exit);
    }

    @Override
    protected void findViewByids() {

    }

    @Override
    protected void initListener() {
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDemo2.this.finish();
                // Runs right after finish, while the activity is still the one being closed.
                Anim.exit(ActivityDemo2.this);
            }
        });
    }
}

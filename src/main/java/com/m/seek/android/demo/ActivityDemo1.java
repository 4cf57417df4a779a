/*
 * Demo screen with one button that opens ActivityDemo2 through ActivityStack. init binds the
 * button from the act_demo1 layout, and initListener attaches the click handler, so initListener
 * relies on init having run first. Each click starts ActivityDemo2 twice with the same bundle:
 * once as a plain start and once for a result.
 */
package com.m.seek.android.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.ActivityStack;

public class ActivityDemo1 extends BaseActivity {
    private Button btnIn;

    @Override
    public int getContentViewId() {
        return R.layout.act_demo1;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        btnIn=(Button) findViewById(R.id.btn_in);
    }

    @Override
    protected void findViewByids() {

    }

    @Override
    protected void initListener() {
        btnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Both starts below receive this same bundle, so ActivityDemo2 gets the key "text"
                // with the value "text1" either way.
                bundle.putString("text","text1");
                ActivityStack.startActivity(ActivityDemo1.this,ActivityDemo2.class,bundle);//跳转
                // 999 is the request code that comes back with the result to the caller.
                ActivityStack.startActivityForResult(ActivityDemo1.this,ActivityDemo2.class,999,bundle);//带返回值跳转
            }
        });
    }
}

/*
 * Hosts the task center. Three fragments are registered with TabUtils in the order main, daily,
 * copy, which fixes their page indices at 0, 1 and 2. The title radio buttons and the ViewPager
 * are then kept in step: a button tap moves the pager to the index stored in the button's tag, and
 * a page change passes the new index back to TabUtils. findViewByids must run before init, since
 * init uses the views and the adapter it creates.
 */
package com.m.seek.android.activity.my.mytask;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.AdapterViewPager;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.TabUtils;

public class MyTaskAct extends BaseActivity {

    private ViewPager viewPager;
    private AdapterViewPager adapter;

    private RadioGroup titleGroup;

    /**
     * 使用TabUtils来管理Title 和 viewPager
     */
    private TabUtils tabUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_task;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.task_center));

        tabUtils = new TabUtils();

        tabUtils.addFragments(new MainTaskFrag(), new EvenyDayTaskFrag(), new CopeTaskFrag());
        tabUtils.addButtons(titleGroup);
        tabUtils.setButtonOnClickListener(tabClickListener);
        adapter.bindData(tabUtils.getFragments());

        // With a limit equal to the page count of 3, every page stays within the retained range,
        // so no tab's page is destroyed while the user moves between tabs.
        viewPager.setOffscreenPageLimit(tabUtils.getFragments().size());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                tabUtils.setDefaultUI(mActivity, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void findViewByids() {
        titleGroup = (RadioGroup) findViewById(R.id.rg_task_title);
        viewPager = (ViewPager) findViewById(R.id.vp_task);
        adapter = new AdapterViewPager(getSupportFragmentManager());
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast requires the tapped view's tag to be an Integer page index. A missing tag
            // throws NullPointerException on unboxing.
            viewPager.setCurrentItem((int) view.getTag());
        }
    };
}

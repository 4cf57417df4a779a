/*
 * Task center screen that shows three fragments in a swipeable ViewPager, with a RadioGroup of tab
 * buttons kept in step with it. findViewByids must have created the views and the pager adapter
 * before init runs, because init uses them without null checks. init registers the fragments and
 * buttons with TabUtils and feeds the fragment list to the adapter. It then wires both directions:
 * a tab click moves the pager to that button's page, and a page change updates the tab UI through
 * TabUtils.
 */
package com.m.seek.android.activity.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.ContactsFragment;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.adapters.my.AdapterViewPager;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.TabUtils;

/**
 * 项目名称：M-seek
 */
public class MyTask extends BaseActivity {

    private RadioGroup titleGroup;
    private ViewPager viewPager;
    private AdapterViewPager pagerAdapter;   // Tab栏适配器

    private TabUtils tabUtils;

    @Override
    public int getContentViewId() {
        return R.layout.activity_task;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setMiddleTitle(getString(R.string.task_center));

        tabUtils = new TabUtils();

        tabUtils.addFragments(new MyFragment(), new MxinFragment(), new ContactsFragment());

        tabUtils.addButtons(titleGroup);
        tabUtils.setButtonOnClickListener(tabClickListener);
        // 初始化pager
        pagerAdapter.bindData(tabUtils.getFragments());
        // The limit equals the fragment count, three here, so every page stays created while the
        // user swipes away instead of being rebuilt.
        viewPager.setOffscreenPageLimit(tabUtils.getFragments().size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
                // Keeps the tab buttons in step after a swipe. Tab clicks also end up here,
                // because setCurrentItem fires onPageSelected when the page changes.
                tabUtils.setDefaultUI(mActivity, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects the clicked button's tag to be its page index as an Integer; a missing tag
            // would throw NullPointerException on unboxing.
            viewPager.setCurrentItem(((Integer) view.getTag()));
        }
    };

    @Override
    protected void findViewByids() {

        titleGroup = (RadioGroup) findViewById(R.id.rg_task_title);
        viewPager = (ViewPager) findViewById(R.id.vp_task);
        pagerAdapter = new AdapterViewPager(getSupportFragmentManager());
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

/*
 * Builds a two-tab channel screen in which a pager holds two ChannelListFragment pages, type 201
 * for all channels and type 202 for followed ones, linked to a tab strip whose labels are
 * recolored as pages change. findViewByids must run before init, which uses viewPager and
 * tabStrip. init must run before initListener, because highlightTab reads the tabStripContainer
 * captured at the end of init.
 */
package com.m.seek.android.activity.discover.channel;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.m.seek.android.R;
import com.m.seek.android.adapters.m_circle.TabsPageAdapter;
import com.m.seek.android.base.BaseActivity;

public class ChannelActivity extends BaseActivity {

    private RelativeLayout tabsLayout;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout tabStripContainer;
    private ViewPager viewPager;
    private TabsPageAdapter tabAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_channel;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tabAdapter = new TabsPageAdapter(getSupportFragmentManager());
        tabAdapter.addTab(getString(R.string.all_channels), new ChannelListFragment().setChannelType(201))
                .addTab(getString(R.string.channel_followed), new ChannelListFragment().setChannelType(202));
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        // The strip builds its tab views in setViewPager, so the container is read afterwards;
        // highlightTab casts every child of it to TextView.
        tabStripContainer = (LinearLayout) tabStrip.getChildAt(0);
    }

    @Override
    protected void findViewByids() {

        tabsLayout = (RelativeLayout) findViewById(R.id.ll_tabs);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Style 0 is Typeface.NORMAL, and a background resource of 0 leaves the tabs with no
        // background drawable.
        tabStrip.setTypeface(null, 0);
        tabStrip.setTabBackground(0);
        viewPager = (ViewPager) findViewById(R.id.vp_home);

        ttvTitle.setTitle(R.string.discovery_channel);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The listener is registered on the strip rather than on the pager, which leaves the
        // strip's own pager listener in place.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                highlightTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // onPageSelected does not fire for the page shown first, so tab 0 is colored here by hand.
        highlightTab(0);
    }

    /**
     * Colors the tab at position blue and every other tab black, and turns off all caps on each
     * one; with two tabs and position 1, tab 0 turns black and tab 1 turns blue, while a position
     * outside the range leaves all of them black.
     */
    private void highlightTab(int position) {
        int count = tabStripContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) tabStripContainer.getChildAt(i);
            if (position == i) {
                tv.setTextColor(getResources().getColor(R.color.title_blue));
                tv.setAllCaps(false);

            } else {
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setAllCaps(false);
            }
        }
    }
}

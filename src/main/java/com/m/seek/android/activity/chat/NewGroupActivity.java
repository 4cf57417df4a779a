/*
 * Hosts the group invitation screen as two swipeable pages, NewGroupFragment first and
 * NewGroupAdminFragment second, with a tab label above each. Tapping a tab moves the pager, and
 * selecting a page shows the underline beneath the matching tab, so fragment order, tab order and
 * underline order must agree. The toolbar's right button opens a dialog whose three controls all
 * simply close it. onDestroy cancels the HTTP requests started with this activity as context.
 */
package com.m.seek.android.activity.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.chat.NewGroupAdminFragment;
import com.m.seek.android.activity.fragment.chat.NewGroupFragment;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class NewGroupActivity extends BaseActivity {


    private AlertDialogView clear_dialog;
    private ViewPager vpGroupInvite;
    private TextView tvTabOne, tvTabTwo;
    private View vOneLine, vTwoLine;
    private PagerAdapter pagerAdapter;
    /**
     * Filled once in init. Index 0 matches tab one and index 1 matches tab two.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    public int getContentViewId() {
        return R.layout.activity_new_group;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        setMiddleTitle(getString(R.string.group_yq));

        fragments.add(new NewGroupFragment());
        fragments.add(new NewGroupAdminFragment());

        // getItem returns the instances built above rather than creating new ones.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };

        vpGroupInvite.setAdapter(pagerAdapter);

    }

    @Override
    protected void findViewByids() {
        // Built once here and reused each time the right toolbar button is tapped.
        clear_dialog = new AlertDialogView(NewGroupActivity.this, R.layout.popwin_clear);
        vpGroupInvite = (ViewPager) findViewById(R.id.vp_group_invite);
        tvTabOne = (TextView) findViewById(R.id.tv_tab_one);
        vOneLine = findViewById(R.id.v_one_line);
        tvTabTwo = (TextView) findViewById(R.id.tv_tab_two);
        vTwoLine = findViewById(R.id.v_two_line);
    }

    @Override
    protected void initListener() {

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_dialog.show();
                // The dialog's views are looked up, and their listeners set, again on every show.
                // Cancel, the pop layout and the clear label all only dismiss it.
                TextView tv_cancel = (TextView) clear_dialog.findViewById(R.id.tv_cancel);
                TextView tv_clearinform = (TextView) clear_dialog.findViewById(R.id.tv_clearinform);
                RelativeLayout pop_layout = (RelativeLayout) clear_dialog.findViewById(R.id.rl_pop);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear_dialog.dismiss();
                    }
                });
                pop_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear_dialog.dismiss();
                    }
                });
                tv_clearinform.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clear_dialog.dismiss();
                    }
                });
            }
        });


        vpGroupInvite.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The pager has exactly two pages, so these branches cover every position.
                if (position == 0) {
                    vOneLine.setVisibility(View.VISIBLE);
                    vTwoLine.setVisibility(View.GONE);
                } else if (position == 1) {
                    vOneLine.setVisibility(View.GONE);
                    vTwoLine.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //点击切换界面
        tvTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpGroupInvite.setCurrentItem(0);

            }
        });


        tvTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpGroupInvite.setCurrentItem(1);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The exit animation runs after finish and before the default back handling.
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests started with this activity as their context once it is destroyed.
        HttpRequestUtil.cancel(this);
    }

}

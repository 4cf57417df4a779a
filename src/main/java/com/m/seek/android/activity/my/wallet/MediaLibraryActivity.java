/*
 * Media library home screen: a banner carousel on top and three tabs below. Banners come from the
 * knowledge/banner endpoint, and tapping one opens MediaWebActivity with that banner's fields. The
 * tabs are MediaLibraryFragment instances for categories 201, 202 and 203, each given the same
 * type. type comes from the intent extra "type" and defaults to 1. When it is 2 and
 * MyWalletActivity is not in the stack, both toolbar back and system back finish this screen and
 * start the wallet, while the right toolbar text opens MyExchangeActivity.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.m_circle.TabsPageAdapter;
import com.m.seek.android.adapters.my.BannerPagerAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.MediaBannerModel;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.banner.AutoScrollViewPager;
import com.m.seek.android.views.banner.BannerView;
import com.quadavio.library.manager.ActivityStackManager;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 媒体库首页
 */

public class MediaLibraryActivity extends BaseActivity{
    private BannerView bannerView;
    private BannerPagerAdapter bannerPagerAdapter;
    private List<MediaBannerModel>bannerList;
    private PagerSlidingTabStrip tabs;
    private ViewPager vp_home;
    private TabsPageAdapter tabsPageAdapter;
    private LinearLayout tabsContainer;
    private RelativeLayout rl_bg;
    /**
     * Besides steering back navigation, type is passed on to every tab fragment and to each banner
     * page that is opened.
     */
    private int type=1;
    @Override
    public int getContentViewId() {
        return R.layout.act_media_library_home;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        rl_bg.setBackgroundColor(Color.parseColor("#ffffff"));
        //媒体库首页 如果type=2就点击返回的时候返回我的钱包
        Intent intent = getIntent();
        type = intent.getIntExtra("type",1);
        ttvTitle.setTitle(getString(R.string.media_library));
        ttvTitle.setIvRightRes(R.drawable.icon_my_media);
        ttvTitle.setToolbarRightText(getString(R.string.my_change));
        ttvTitle.setToolbarRightColor(R.color.gray_938e8e);
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches finish this screen; only for type 2 with no wallet screen in the
                // stack does the user land on a newly started wallet.
                if (!ActivityStackManager.getInstance().contains(MyWalletActivity.class)&&type==2){
                    finish();
                    ActivityStack.startActivity(mActivity,MyWalletActivity.class);
                    Anim.exit(mActivity);
                }
                else{
                    finish();
                    Anim.exit(mActivity);
                }
            }
        });
        ttvTitle.setToolbarRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity,MyExchangeActivity.class);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the inherited back handling, this runs the same wallet decision as the toolbar
        // back arrow.
        super.onBackPressed();
        if (!ActivityStackManager.getInstance().contains(MyWalletActivity.class)&&type==2){
            finish();
            ActivityStack.startActivity(mActivity,MyWalletActivity.class);
            Anim.exit(mActivity);
        }
        else{
            finish();
            Anim.exit(mActivity);
        }
    }

    @Override
    protected void findViewByids() {
        bannerView = (BannerView) findViewById(R.id.banner_media);
        tabs= (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // A null typeface with style 0 and a background resource of 0 clear the strip's default
        // tab font style and background.
        tabs.setTypeface(null, 0);
        tabs.setTabBackground(0);
        vp_home= (ViewPager) findViewById(R.id.vp_home);
        rl_bg= (RelativeLayout) findViewById(R.id.rl_bg);
        // The banner request starts as soon as the views are bound, before initListener attaches
        // the page click listener.
        loadBanners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, and sets height to width/2.5; a
        // 1000-pixel-wide banner becomes 400 pixels high.
        int width = bannerView.getWidth();
        ViewGroup.LayoutParams para = bannerView.getLayoutParams();
        para.height = (int)(width/2.5);
        bannerView.setLayoutParams(para);
    }

    private void loadBanners() {
        // Starts as an empty list so page clicks index a non-null list; on success it is replaced
        // by the server list.
        bannerList=new ArrayList<>();
        String url= AppConfig.concatNullSafe(AppConfig.mhaoUrl,"&app=knowledge&act=banner");
        HashMap<String, String> params = new HashMap<>();
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<MediaBannerModel>>() {
            @Override
            public void onSuccess(DataListBaseBean<MediaBannerModel> obj, String resultJson) {
                // If the response list is null or empty, no adapter is set and the banner has no
                // pages.
                bannerList = obj.getList();
                if(bannerList != null && bannerList.size() > 0) {
                    bannerPagerAdapter = new BannerPagerAdapter(bannerList);
                    bannerView.setAdapter(bannerPagerAdapter);
                }
            }

            @Override
            public void onError(HttpError discuzError) {
                ToastsUtils.show(discuzError.getDisplayMessage());
            }
        });

    }

    @Override
    protected void initListener() {
        bannerView.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

            @Override
            public void onPageClick(AutoScrollViewPager autoScrollViewPager, int position) {
                // position indexes the same list the adapter was built from; banners with a null
                // or empty URL do nothing on click.
                MediaBannerModel bannerModel=bannerList.get(position);
                String url=bannerModel.getBanner_url();
                if (url == null || "".equals(url)) {
                    return;
                }
                Intent intent = new Intent(mActivity, MediaWebActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("title", bannerModel.getTitle());
                intent.putExtra("mc_id_pwd", bannerModel.getMc_id_pwd());
                intent.putExtra("mc_id", bannerModel.getMc_id());
                intent.putExtra("cover", bannerModel.getCover());
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        // With three tabs, a limit of 2 keeps all three fragments alive from any selected page.
        vp_home.setOffscreenPageLimit(2);
        tabsPageAdapter = new TabsPageAdapter(getSupportFragmentManager() ) {};
        // The order of the chained addTab calls fixes the tab indexes: 0 is category 201, 1 is 202
        // and 2 is 203.
        tabsPageAdapter.addTab(getString(R.string.all_task),
                new MediaLibraryFragment().setCategoryAndType(201,type)).addTab(getString(R.string.attach_take_video),
                new MediaLibraryFragment().setCategoryAndType(202,type)).addTab(getString(R.string.article),
                new MediaLibraryFragment().setCategoryAndType(203,type));

        vp_home.setAdapter(tabsPageAdapter);
        tabs.setViewPager(vp_home);
        // The strip's first child holds one view per tab; highlightTab casts each of them to
        // TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Highlights the first tab directly, because the selection listener reports only later
        // page changes.
        highlightTab(0);
    }

    /**
     * Colors the tab at position red and all other tabs black, and turns off all-caps on every
     * tab.
     */
    private void highlightTab(int position) {
        int n = tabsContainer.getChildCount();
        for (int i = 0; i < n; i++){
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            if(position == i) {
                tab.setTextColor(getResources().getColor(R.color.title_red));
                tab.setAllCaps(false);
            }else {
                tab.setTextColor(getResources().getColor(R.color.black));
                tab.setAllCaps(false);
            }
        }
    }
}

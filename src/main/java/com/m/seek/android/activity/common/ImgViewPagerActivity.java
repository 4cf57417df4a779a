package com.m.seek.android.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.ImagePagerFragment;
import com.m.seek.android.base.BaseActivity;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.ModelPhoto;

/**
 * Full-screen image viewer. Extras: "photolist" (ModelPhoto list), "index" (the photo to open
 * at), "uid" (optional). A tap on a photo closes the screen (PhotoPagerAdapter).
 */
public class ImgViewPagerActivity extends BaseActivity {

    /** Measured size of the tapped thumbnail; the callers set it before they start this screen. */
    public static ImageSize imageSize;

    private TextView tvIndex;
    private ArrayList<ModelPhoto> photos;
    private ViewPager pagerWatched;

    @Override
    public int getContentViewId() {
        return R.layout.activity_img_view_pager;
    }

    @Override
    protected boolean isSteep() {
        return false;
    }

    @Override
    protected void findViewByids() {
        tvIndex = (TextView) findViewById(R.id.tv_img_index);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        photos = getIntent().getParcelableArrayListExtra("photolist");
        if (photos == null) {
            photos = new ArrayList<ModelPhoto>();
        }
        int index = getIntent().getIntExtra("index", 0);
        if (index < 0 || index >= photos.size()) {
            index = 0;
        }
        showIndex(index);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_img_pager, ImagePagerFragment.newInstance(photos, index,
                            getIntent().getIntExtra("uid", 0)))
                    .commitNow();
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The pager's view exists from here on (fragments make their views as the screen starts).
        ImagePagerFragment fragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_img_pager);
        if (fragment == null || fragment.getViewPager() == null || fragment.getViewPager() == pagerWatched) {
            return;
        }
        pagerWatched = fragment.getViewPager();
        showIndex(pagerWatched.getCurrentItem());
        pagerWatched.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    private void showIndex(int position) {
        // A single photo needs no counter.
        tvIndex.setVisibility(photos.size() > 1 ? View.VISIBLE : View.GONE);
        tvIndex.setText(getString(R.string.img_pager_index, position + 1, photos.size()));
    }
}

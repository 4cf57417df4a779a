/*
 * Shows a full-screen pager of the images whose addresses are in the shared Bimp.address list,
 * starting at the "ID" extra. Each page is an ImageView that Glide fills from the address at that
 * position. Delete removes the current address from the shared list and makes every page rebuild,
 * so the pager always follows that list. Deleting the only remaining image clears the list and
 * closes the screen. Exit and confirm both just close the screen.
 */
package com.m.seek.android.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.m.seek.android.R;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.utils.Bimp;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {
    /**
     * Address count captured once in init. Later deletes do not update it.
     */
    public int imageCount;
    private ViewPager viewPager;
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public ArrayList<String> paths = new ArrayList<String>();
    public List<String> urls = new ArrayList<String>();
    RelativeLayout rootLayout;
    Button exitButton,enterButton,deleteButton;
    /**
     * Views currently added to the pager, shared with the adapter. instantiateItem appends to it,
     * and a delete empties it.
     */
    private ArrayList<View> pageViews = null;
    private ImagePagerAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public int getContentViewId() {
        return R.layout.activity_photo;
    }

    @Override
    protected boolean isSteep() {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        imageCount = Bimp.address.size();
        pageViews = new ArrayList<View>();
        pagerAdapter = new ImagePagerAdapter(PhotoActivity.this,pageViews);
        // viewPager is assigned in findViewByids, so that must run before init.
        viewPager.setAdapter(pagerAdapter);
        Intent intent = getIntent();
        // With no "ID" extra the first page is shown. ViewPager clamps an index past the end to
        // the last page.
        int id = intent.getIntExtra("ID", 0);
        viewPager.setCurrentItem(id);

    }

    @Override
    protected void findViewByids() {
        exitButton = (Button) findViewById(R.id.photo_bt_exit);
        deleteButton = (Button) findViewById(R.id.photo_bt_del);
        enterButton = (Button) findViewById(R.id.photo_bt_enter);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The offscreen limit equals the image count, so with n images every page stays
        // instantiated and swiping destroys none.
        viewPager.setOffscreenPageLimit(Bimp.address.size());
        rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        // ARGB colour: black at alpha 0x70, about 44% opaque.
        rootLayout.setBackgroundColor(0x70000000);
    }

    @Override
    protected void initListener() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // With one image left, delete empties the shared list and closes the screen rather
                // than showing an empty pager.
                if(Bimp.address.size() == 1) {
                    Bimp.address.clear();
                    finish();
                }else{
                    int currentIndex = viewPager.getCurrentItem();
                    // Removing from the shared list first lowers getCount before the pager
                    // redraws.
                    Bimp.address.remove(currentIndex);
                    viewPager.removeAllViews();
                    // getItemPosition returns POSITION_NONE, so notifyDataSetChanged here makes
                    // the pager recreate every page from the shortened list.
                    pagerAdapter.clearViews();
                    // Steps back one page to stay in range. Deleting index 2 of 3 selects index 1.
                    // Deleting index 0 keeps 0, which now shows the image that moved into that
                    // slot.
                    if(currentIndex>0){
                        currentIndex--;
                    }
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The page count tracks Bimp.address live, and every item reports as changed, so any data
     * change rebuilds all pages.
     */
    class ImagePagerAdapter extends PagerAdapter {


        private ArrayList<View> views = null;
        private Context context;


        public ImagePagerAdapter(Context context, ArrayList<View> pageViews) {
            this.views = pageViews;
            this.context = context;
        }

        public void clearViews() {
            this.views.clear();
            notifyDataSetChanged();
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return Bimp.address.size();
        }


        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object)  {
            // The position, taken modulo the count, is checked against the views list, which can
            // be shorter after clearViews. Out-of-range indexes remove nothing.
            if (position % getCount() < this.views.size()) {
                ((ViewPager) container).removeView(this.views.get(position % getCount()));
            }
        }

        @Override
        public Object instantiateItem(View container, int position){
            ImageView view = new ImageView(context);
            try {
                view.setBackgroundColor(Color.BLACK);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(PhotoActivity.this).load(Bimp.address.get(position)).into(view);
                ((ViewPager) container).addView(view, 0);
                views.add(view);
            }catch (Exception e){

            }
            return view;
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }


    }
}

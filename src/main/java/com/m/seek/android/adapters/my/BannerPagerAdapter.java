/*
 * Supplies the pages of a ViewPager, one rounded image per banner entry. instantiateItem builds
 * each page and destroyItem removes it. The object handed back to the pager is the view itself, so
 * isViewFromObject compares by identity.
 */
package com.m.seek.android.adapters.my;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.m.seek.android.model.my.MediaBannerModel;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.quadavio.library.glide.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<MediaBannerModel> mList;

    public BannerPagerAdapter(List<MediaBannerModel> mList) {
        this.mList = mList;
    }

    /**
     * Swaps the whole list and has the pager recount. The list must not be null, because getCount
     * reads its size.
     */
    public void setData(List<MediaBannerModel> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        RoundedImageView imageView = new RoundedImageView(container.getContext());
        imageView.setOval(false);
        imageView.setCornerRadius(10.0F);
        // The image URL comes from the entry at this position. Both colour resource arguments are
        // the same light gray.
        ImageLoader.loadStringSized(mList.get(position).getBnaner_pic(), imageView, R.color.gray_e6e6e6, R.color.gray_e6e6e6);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

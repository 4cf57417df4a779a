package me.nereo.multi_image_selector;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.PhotoPagerAdapter;

/**
 * Full-screen pager over local photo paths, one PhotoPagerAdapter page per path.
 */
public class ImagePagerFragment extends Fragment {

    private final ArrayList<String> paths = new ArrayList<String>();
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private int currentItem;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(View.generateViewId());
        // The paths are shown as they are; there are no original urls, message ids or thumbnails.
        pagerAdapter = new PhotoPagerAdapter(getActivity(), paths, new ArrayList<String>(),
                new ArrayList<String>(), new ArrayList<String>(), this, 0);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentItem);
        return viewPager;
    }

    /**
     * Replaces the pages with photos and shows the one at currentItem.
     */
    public void setPhotos(ArrayList<String> photos, int currentItem) {
        paths.clear();
        paths.addAll(photos);
        this.currentItem = currentItem;
        if (viewPager != null) {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentItem);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The paths the pages show, in page order.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }

    /**
     * Removes this pager from its host and leaves the host open.
     */
    public void closePager() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

package com.m.seek.android.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m.seek.android.adapters.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ModelPhoto;

/**
 * Full-screen pager over the photos of ImgViewPagerActivity, one PhotoPagerAdapter page per
 * photo. Arguments: "photolist" (ModelPhoto list), "index" (first page), "uid".
 */
public class ImagePagerFragment extends Fragment {

    private final List<String> paths = new ArrayList<String>();
    private final List<String> originalUrls = new ArrayList<String>();
    private final List<String> ids = new ArrayList<String>();
    private final List<String> smallPaths = new ArrayList<String>();
    private ViewPager viewPager;

    public static ImagePagerFragment newInstance(ArrayList<ModelPhoto> photos, int index, int uid) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("photolist", photos);
        args.putInt("index", index);
        args.putInt("uid", uid);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        List<ModelPhoto> photos = args.getParcelableArrayList("photolist");
        paths.clear();
        originalUrls.clear();
        ids.clear();
        smallPaths.clear();
        if (photos != null) {
            // The middle size is shown first, then the small one; the full-size url is the
            // original the adapter offers (or shows when nothing else is there).
            for (ModelPhoto photo : photos) {
                paths.add(orEmpty(photo.getMiddleUrl()));
                smallPaths.add(orEmpty(photo.getSmallUrl()));
                originalUrls.add(orEmpty(photo.getUrl()));
                ids.add(orEmpty(photo.getId()));
            }
        }
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PhotoPagerAdapter(getActivity(), paths, originalUrls, ids, smallPaths,
                this, args.getInt("uid")));
        int index = args.getInt("index");
        // The chat adapters pass -1 when the tapped url is not in the list.
        viewPager.setCurrentItem(index < 0 || index >= paths.size() ? 0 : index);
        return viewPager;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public ViewPager getViewPager() {
        return viewPager;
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

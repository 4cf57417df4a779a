/*
 * Feeds a GridView with one ImageView per UserPhotoBean, loading each picture with Glide from
 * getImage_url. Each cell fills its column's width and also takes the column width as its height,
 * so cells come out square once the grid has measured its columns. The constructor keeps the given
 * list, which may be null, while setData swaps in a copy.
 */
package com.m.seek.android.adapters.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.m.seek.android.model.user.UserPhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photos as square thumbnails filling the grid's columns.
 */
public class UserImageGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    private List<UserPhotoBean> mPhotos;

    public UserImageGridViewAdapter(Context context, List<UserPhotoBean> photos) {
        mContext = context;
        // May be null here; getCount then reports 0, so getItem and getView are not reached with a
        // null list.
        mPhotos = photos;
    }

    /**
     * Shows a copy of the list, so the caller may go on changing its own.
     */
    public void setData(List<UserPhotoBean> photos) {
        mPhotos = photos == null ? new ArrayList<UserPhotoBean>() : new ArrayList<>(photos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public UserPhotoBean getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; anything else is replaced by a
        // new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height falls back to wrap content until the grid reports a positive column width.
        // For example, a 120 px column gives a cell 120 px tall that matches the parent's width.
        int size = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
            size = ((GridView) parent).getColumnWidth();
        }
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Loading into a reused ImageView replaces the request that view had before, so a recycled
        // cell gets the photo of its new position.
        Glide.with(mContext).load(getItem(position).getImage_url()).into(image);
        return image;
    }
}

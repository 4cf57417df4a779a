package com.m.seek.android.adapters.m_circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.nereo.multi_image_selector.bean.ModelPhoto;

/**
 * The pictures of a post in its grid: one column for one picture, two for two or four, three
 * otherwise, square cells that share the grid's width. A single picture keeps its own aspect
 * ratio, within two thirds of the width, once setSingleImageWidthHeight gives its size. Pictures
 * load through Universal Image Loader, which the grid pauses while it scrolls.
 */
public class AdapterWeiBoImageGridView extends BaseAdapter {
    private final Context mContext;
    private final List<ModelPhoto> mPhotos;
    private final int mGridWidth;
    private int mSingleWidth;
    private int mSingleHeight;

    public AdapterWeiBoImageGridView(Context context, List<ModelPhoto> photos, int gridWidth) {
        mContext = context;
        mPhotos = photos;
        mGridWidth = gridWidth;
    }

    public void setSingleImageWidthHeight(int width, int height) {
        mSingleWidth = width;
        mSingleHeight = height;
    }

    @Override
    public int getCount() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int count = getCount();
        int width;
        int height;
        if (count == 1) {
            int max = mGridWidth * 2 / 3;
            if (mSingleWidth > 0 && mSingleHeight > 0) {
                float scale = Math.min((float) max / mSingleWidth, (float) max / mSingleHeight);
                width = Math.round(mSingleWidth * scale);
                height = Math.round(mSingleHeight * scale);
            } else {
                width = max;
                height = max;
            }
        } else {
            int columns = count == 2 || count == 4 ? 2 : 3;
            width = mGridWidth / columns;
            height = width;
        }
        image.setLayoutParams(new AbsListView.LayoutParams(width, height));
        ImageLoader.getInstance().displayImage(mPhotos.get(position).getSmallUrl(), image);
        return image;
    }
}

/*
 * Reads the shared Bimp.address list on every call instead of keeping a copy, so the grid follows
 * changes to it whenever it redraws. Each cell's height is the grid's column width, which makes
 * the cells square.
 */
package com.m.seek.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.m.seek.android.utils.Bimp;

import java.io.File;

/**
 * The pictures picked for a new post (Bimp.address) as square thumbnails, followed by an add cell
 * while fewer than nine are picked. The add cell's position equals the number of pictures.
 */
public class SelectedImgGridAdapter extends BaseAdapter {
    private static final int MAX_IMAGES = 9;

    private final Context mContext;
    private final GridView mGrid;

    public SelectedImgGridAdapter(Context context, GridView grid) {
        mContext = context;
        mGrid = grid;
    }

    @Override
    public int getCount() {
        int size = Bimp.address.size();
        // For example, 3 pictures give 4 cells, the last being the add cell. 9 pictures give 9
        // cells and no add cell.
        return size < MAX_IMAGES ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item and returns null.
        return position < Bimp.address.size() ? Bimp.address.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Pictures and the add cell share recycled views, so each branch sets its own scale type
        // and content.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        // Before layout the column width can be 0, and then the height wraps its content.
        int size = mGrid.getColumnWidth() > 0 ? mGrid.getColumnWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        if (position < Bimp.address.size()) {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(new File(Bimp.address.get(position))).into(image);
        } else {
            // Clearing cancels any Glide load left from when this view showed a picture, so that
            // load cannot later replace the add icon.
            Glide.with(mContext).clear(image);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(android.R.drawable.ic_input_add);
        }
        return image;
    }
}

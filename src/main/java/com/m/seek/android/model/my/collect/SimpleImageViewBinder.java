/*
 * Renders a SimpleImage inside the shared frame: it inflates the image layout once per holder,
 * then on each bind sizes the ImageView from the image's stored width and heigh and loads the
 * image string into it.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m.seek.android.R;
import com.quadavio.library.glide.ImageLoader;

public class SimpleImageViewBinder extends WeiboFrameBinder<SimpleImage, SimpleImageViewBinder.ViewHolder> {

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_weibo_simple_image, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Runs on every bind, so each branch sets both layout params and scale type; a recycled holder
     * would otherwise keep the size of the row it showed before.
     */
    @Override
    protected void onBindContentViewHolder(@NonNull ViewHolder holder, @NonNull SimpleImage simpleImage) {
        int width = simpleImage.width;
        int heigh = simpleImage.heigh;

        float target_width = 0;
        float target_heigh = 0;

        // With either dimension at 0, the view goes back to the layout's own params and scale type.
        if ((width != 0) && (heigh != 0)) {
            // Portrait images are capped at 540 high, landscape images at 960 wide
            if (((float) width / (float) heigh) < 1f) {
                if (heigh >= 540) {
                    target_heigh = 540;
                    // The arithmetic is int and truncates before the float store: a 1080x1920
                    // image gives 1080*540/1920 = 303 (303.75 cut), so the view becomes 303x540.
                    target_width = width * 540 / heigh;
                } else {
                    target_heigh = heigh;
                    target_width = width;
                }
            } else {
                // Square images (ratio exactly 1) also land here; a 1920x1080 image becomes 960
                // wide and 1080*960/1920 = 540 high, while a 400x300 image keeps its own size.
                if (width >= 960) {
                    target_width = 960;
                    target_heigh = heigh * 960 / width;
                } else {
                    target_heigh = heigh;
                    target_width = width;
                }
            }
            holder.simpleImage.setLayoutParams(new LinearLayout.LayoutParams((int) target_width, (int) target_heigh));
            holder.simpleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // defaultParams was read in the holder constructor before any bind replaced it, so
            // this puts back the size and scale type from the inflated layout.
            holder.simpleImage.setLayoutParams(holder.defaultParams);
            holder.simpleImage.setScaleType(holder.defaultScaleType);
        }
        ImageLoader.loadString(simpleImage.resId, holder.simpleImage);

    }

    static class ViewHolder extends ContentHolder {

        private ImageView simpleImage;
        private ViewGroup.LayoutParams defaultParams;
        private ImageView.ScaleType defaultScaleType;

        ViewHolder(View itemView) {
            super(itemView);
            simpleImage = (ImageView) itemView.findViewById(R.id.simple_image);
            defaultParams = simpleImage.getLayoutParams();
            defaultScaleType = simpleImage.getScaleType();
        }
    }
}

/*
 * Renders a SimpleVideo inside the shared frame as its cover image, sized from the stored width
 * and heigh with the same caps as the image binder, then loaded from cover_url.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m.seek.android.R;
import com.quadavio.library.glide.ImageLoader;

public class SimpleVideoViewBinder extends WeiboFrameBinder<SimpleVideo, SimpleVideoViewBinder.ViewHolder> {

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_weibo_simple_video, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Every bind sets params and scale type in one branch or the other, so a recycled holder never
     * carries another row's size.
     */
    @Override
    protected void onBindContentViewHolder(@NonNull ViewHolder holder, @NonNull SimpleVideo simpleVideo) {
        int width = simpleVideo.width;
        int heigh = simpleVideo.heigh;

        float target_width = 0;
        float target_heigh = 0;

        // Same sizing rules as the image binder; a 0 dimension restores the inflated params.
        if ((width != 0) && (heigh != 0)) {
            // Portrait covers are capped at 540 high, landscape covers at 960 wide
            if (((float) width / (float) heigh) < 1f) {
                if (heigh >= 540) {
                    target_heigh = 540;
                    // For a 600x800 cover the view becomes 540 high and 600*540/800 = 405 wide;
                    // the int division drops any fraction before the float store.
                    target_width = width * 540 / heigh;
                } else {
                    target_heigh = heigh;
                    target_width = width;
                }
            } else {
                if (width >= 960) {
                    target_width = 960;
                    // For a 2000x1000 cover the view becomes 960 wide and 1000*960/2000 = 480
                    // high; a 400x300 cover skips scaling and stays 400x300.
                    target_heigh = heigh * 960 / width;
                } else {
                    target_heigh = heigh;
                    target_width = width;
                }
            }
            // Params are built as FrameLayout.LayoutParams, where the image binder builds
            // LinearLayout.LayoutParams; CENTER_CROP fills the computed box and crops what
            // overflows.
            holder.simpleImage.setLayoutParams(new FrameLayout.LayoutParams((int) target_width, (int) target_heigh));
            holder.simpleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.simpleImage.setLayoutParams(holder.defaultParams);
            holder.simpleImage.setScaleType(holder.defaultScaleType);
        }
        ImageLoader.loadString(simpleVideo.cover_url, holder.simpleImage);

    }

    /**
     * defaultParams and defaultScaleType are captured right after the lookup in the constructor,
     * so they hold the inflated values before any bind changes them.
     */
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

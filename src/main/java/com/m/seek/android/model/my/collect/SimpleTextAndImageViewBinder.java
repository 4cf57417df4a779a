/*
 * Renders a SimpleTextAndImage inside the shared frame: text_top passes through the face converter
 * into the title, text_bottom goes to the author line, the image loads only when a URL is present,
 * and the im_bf icon appears only for the "postvideo" type.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.utils.UnitSociax;
import com.quadavio.library.glide.ImageLoader;

public class SimpleTextAndImageViewBinder extends WeiboFrameBinder<SimpleTextAndImage, SimpleTextAndImageViewBinder.ViewHolder> {

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_weibo_simple_text_image, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull ViewHolder holder, @NonNull SimpleTextAndImage simpleTextAndImage) {
        holder.simple_text_author.setText(simpleTextAndImage.text_bottom);
        Spannable simple_text_title;
        // A null title becomes an empty SpannableString, so the view is still overwritten and text
        // left from a recycled row is cleared.
        if (simpleTextAndImage.text_top != null) {
            simple_text_title = UnitSociax.showContentFaceView(holder.simple_text_title.getContext(), new SpannableString(simpleTextAndImage.text_top));
        } else {
            simple_text_title = UnitSociax.showContentFaceView(holder.simple_text_title.getContext(), new SpannableString(""));
        }
        holder.simple_text_title.setText(simple_text_title, TextView.BufferType.SPANNABLE);
        // type is dereferenced directly, so it must be non-null; only the exact string "postvideo"
        // makes im_bf visible.
        if (simpleTextAndImage.type.equals("postvideo")) {
            holder.im_bf.setVisibility(View.VISIBLE);
        } else {
            holder.im_bf.setVisibility(View.GONE);
        }
        // Both branches set visibility because holders are reused; TextUtils.isEmpty treats null
        // and "" alike, hiding the image in either case.
        if (TextUtils.isEmpty(simpleTextAndImage.url)) {
            holder.simple_image_title.setVisibility(View.GONE);
        } else {
            holder.simple_image_title.setVisibility(View.VISIBLE);
            ImageLoader.loadString(simpleTextAndImage.url, holder.simple_image_title);
        }

    }


    /**
     * The four views are looked up once per holder; each id must exist in
     * item_weibo_simple_text_image, or findViewById gives null and the bind fails on first use.
     */
    static class ViewHolder extends ContentHolder {
        private TextView simple_text_title;
        private ImageView simple_image_title;
        private TextView simple_text_author;
        private ImageView im_bf;

        ViewHolder(View itemView) {
            super(itemView);
            simple_text_author = (TextView) itemView.findViewById(R.id.simple_text_author);
            simple_text_title = (TextView) itemView.findViewById(R.id.simple_text_title);
            simple_image_title = (ImageView) itemView.findViewById(R.id.simple_image_title);
            im_bf = (ImageView) itemView.findViewById(R.id.im_bf);
        }
    }

}

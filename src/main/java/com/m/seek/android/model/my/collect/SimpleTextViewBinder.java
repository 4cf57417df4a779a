/*
 * Renders a SimpleText inside the shared frame by passing its text through the face converter and
 * setting the resulting spannable on a single TextView.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.utils.UnitSociax;

public class SimpleTextViewBinder extends WeiboFrameBinder<SimpleText, SimpleTextViewBinder.ViewHolder> {

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_weibo_simple_text, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull ViewHolder holder, @NonNull SimpleText simpleText) {
        Spannable simple_text;
        // Null text becomes an empty SpannableString, so the face converter still runs and a
        // reused holder never keeps the previous row's text on screen.
        if (simpleText.text != null) {
            simple_text = UnitSociax.showContentFaceView(holder.simpleText.getContext(), new SpannableString(simpleText.text));
        } else {
            simple_text = UnitSociax.showContentFaceView(holder.simpleText.getContext(), new SpannableString(""));
        }
        holder.simpleText.setText(simple_text, TextView.BufferType.SPANNABLE);
    }

    /**
     * Holds the single text view, found once in the constructor and reused across every bind of
     * this holder.
     */
    static class ViewHolder extends ContentHolder {

        private TextView simpleText;

        ViewHolder(View itemView) {
            super(itemView);
            simpleText = (TextView) itemView.findViewById(R.id.simple_text);
        }
    }
}

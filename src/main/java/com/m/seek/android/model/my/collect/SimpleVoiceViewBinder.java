/*
 * Renders a SimpleVoice inside the shared frame by showing its length text in one TextView; no
 * audio is loaded or played here.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.seek.android.R;

public class SimpleVoiceViewBinder extends WeiboFrameBinder<SimpleVoice, SimpleVoiceViewBinder.ViewHolder> {

    @Override
    protected ContentHolder onCreateContentViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_weibo_simple_voice, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindContentViewHolder(@NonNull ViewHolder holder, @NonNull SimpleVoice simpleVoice) {
        // The string goes straight to setText with no formatting, so any unit or suffix must
        // already be part of text_voice_length.
        holder.simple_voice_length.setText(simpleVoice.text_voice_length);
    }

    /**
     * Looks up simple_voice_length once per holder and keeps it for later binds.
     */
    static class ViewHolder extends ContentHolder {
        private TextView simple_voice_length;

        ViewHolder(View itemView) {
            super(itemView);

            simple_voice_length = (TextView) itemView.findViewById(R.id.simple_voice_length);
        }
    }
}

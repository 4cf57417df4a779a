/*
 * Holds a collected voice clip as just its length text, which the voice binder shows unchanged.
 */
package com.m.seek.android.model.my.collect;

import android.support.annotation.NonNull;

public class SimpleVoice extends WeiboContent {

    public static final String TYPE = "simple_voice";

    @NonNull
    public String text_voice_length;


    public SimpleVoice(@NonNull String text_voice_length) {
        super(TYPE);
        this.text_voice_length = text_voice_length;
    }
}

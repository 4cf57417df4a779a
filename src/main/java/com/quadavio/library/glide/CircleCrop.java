package com.quadavio.library.glide;

import android.content.Context;

/** Another name for {@link CircleTransform}. */
public class CircleCrop extends CircleTransform {

    public CircleCrop(Context context) {
        super(context);
    }
}

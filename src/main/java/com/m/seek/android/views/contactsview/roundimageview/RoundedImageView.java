package com.m.seek.android.views.contactsview.roundimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view drawn with rounded corners or as an oval (setCornerRadius, setOval); the drawing
 * is done by com.makeramen:roundedimageview.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

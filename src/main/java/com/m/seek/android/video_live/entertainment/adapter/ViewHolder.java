/*
 * Holds references to a row's count, title, star text, image and root layout in one object.
 */
package com.m.seek.android.video_live.entertainment.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    public TextView count;
    public TextView title;
    public TextView tv_star;
    public ImageView image;
    public LinearLayout root;
}

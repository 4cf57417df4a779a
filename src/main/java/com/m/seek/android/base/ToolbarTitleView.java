/*
 * Builds the bar in code as a 48 dp, white RelativeLayout with three parts: a left row holding the
 * back icon and two optional texts, a title centred on the whole bar, and a right row holding an
 * icon and a text. The optional parts start GONE, and each setter that fills one of them also
 * makes it visible; the other setters only forward to their child view. Sizes are written in dp
 * and converted to pixels by the screen density through dp().
 */
package com.m.seek.android.base;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * The title bar every BaseActivity puts above its content (BaseActivity.ttvTitle): a back icon
 * (id iv_toolbar_back, which click listeners of the screens test for), optional left texts, a
 * centred title, and on the right an icon (id iv_right, tested for the same way) and a text
 * button. The title has no id, so a screen whose own layout has a toolbar_title finds that one.
 */
public class ToolbarTitleView extends RelativeLayout {

    public ImageView mIvBack;
    public TextView mToolbarTitle;
    public ImageView mIvRight;
    public TextView mTvRight;
    private TextView tvLeft;
    private TextView tvLeftMiddle;

    public ToolbarTitleView(Context context) {
        super(context);
        // The height is reused as the back icon's width and height, so the icon area is a square
        // as tall as the bar, for example 144 px at density 3.
        int height = dp(48);
        // LinearLayout params match the vertical LinearLayout that BaseActivity adds the bar to.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.WHITE);

        LinearLayout left = new LinearLayout(context);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(left, leftParams);

        mIvBack = new ImageView(context);
        mIvBack.setId(R.id.iv_toolbar_back);
        mIvBack.setImageResource(android.R.drawable.ic_menu_revert);
        // Padding of 12 dp on each side inside the 48 dp square leaves 24 dp for the icon.
        mIvBack.setPadding(dp(12), dp(12), dp(12), dp(12));
        left.addView(mIvBack, new LinearLayout.LayoutParams(height, height));

        tvLeft = newText(context, 15);
        tvLeft.setVisibility(GONE);
        left.addView(tvLeft);
        tvLeftMiddle = newText(context, 15);
        tvLeftMiddle.setVisibility(GONE);
        left.addView(tvLeftMiddle);

        mToolbarTitle = newText(context, 17);
        // A single line keeps a long title within the bar's height.
        mToolbarTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar rather than between the side rows, so it stays
        // centred whatever the side rows hold.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mToolbarTitle, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        mIvRight = new ImageView(context);
        mIvRight.setId(R.id.iv_right);
        // Stays hidden until setIvRightRes gives it an image.
        mIvRight.setVisibility(GONE);
        // The icon is 24 dp square by default; setIvRightRes(resId, sizeDp) overrides that size.
        right.addView(mIvRight, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTvRight = newText(context, 15);
        mTvRight.setVisibility(GONE);
        right.addView(mTvRight);
    }

    /**
     * Shared style of every text in the bar: size in sp, black, centred, with 8 dp padding on the
     * left and 12 dp on the right.
     */
    private TextView newText(Context context, int sp) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        text.setPadding(dp(8), 0, dp(12), 0);
        return text;
    }

    /**
     * Converts dp to pixels with this view's display metrics and truncates. For example, 15 dp at
     * density 1.75 is 26.25, which becomes 26 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public View getView() {
        return this;
    }

    public TextView getTextView() {
        return mToolbarTitle;
    }

    public void setTitle(int resId) {
        mToolbarTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mToolbarTitle.setText(title);
    }

    /**
     * Only makes the title visible; nothing in this class hides it.
     */
    public void setmToolbarTitleVisible() {
        mToolbarTitle.setVisibility(VISIBLE);
    }

    public void setIvToolbarBackClickListener(OnClickListener listener) {
        mIvBack.setOnClickListener(listener);
    }

    public void setIvToolBarBackVisibility(int visibility) {
        mIvBack.setVisibility(visibility);
    }

    /**
     * Setting an image also shows the icon, which starts hidden.
     */
    public void setIvRightRes(int resId) {
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
    }

    /** sizeDp is the icon's edge length in dp. */
    public void setIvRightRes(int resId, int sizeDp) {
        setIvRightRes(resId);
        // Changes the LinearLayout params the icon was added with in the constructor, and
        // requestLayout makes the new size take effect.
        mIvRight.getLayoutParams().width = dp(sizeDp);
        mIvRight.getLayoutParams().height = dp(sizeDp);
        mIvRight.requestLayout();
    }

    public void setIvRightVisibility(int visibility) {
        mIvRight.setVisibility(visibility);
    }

    public void setIvRightClickListener(OnClickListener listener) {
        mIvRight.setOnClickListener(listener);
    }

    /**
     * Like the CharSequence overload, this also makes the text visible.
     */
    public void setToolbarRightText(int resId) {
        mTvRight.setText(resId);
        mTvRight.setVisibility(VISIBLE);
    }

    public void setToolbarRightText(CharSequence text) {
        mTvRight.setText(text);
        mTvRight.setVisibility(VISIBLE);
    }

    /**
     * colorRes is a color resource id resolved against the context, not a color value.
     */
    public void setToolbarRightColor(int colorRes) {
        mTvRight.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setToolbarRightVisibility(int visibility) {
        mTvRight.setVisibility(visibility);
    }

    public void setToolbarRightClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    public void setTvTitleLeftText(String text, String color, OnClickListener listener) {
        setLeftText(tvLeft, text, color, listener);
    }

    public void setTvTitleLeftMiddleText(String text, String color, OnClickListener listener) {
        setLeftText(tvLeftMiddle, text, color, listener);
    }

    /** An empty color keeps the bar's text color. */
    private void setLeftText(TextView view, String text, String color, OnClickListener listener) {
        view.setText(text);
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor reads forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on a string it cannot read.
            view.setTextColor(Color.parseColor(color));
        }
        // The listener replaces any earlier one on the same text.
        view.setOnClickListener(listener);
        view.setVisibility(VISIBLE);
    }
}

/*
 * Builds its red rounded background, white 10sp text and padding in code, then shows or hides
 * itself according to the count passed to setBadgeCount.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * The red unread-count bubble on a bottom tab: hidden at 0, the number up to 99, "99+" above.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of 100 px exceeds half the badge height, so the ends are fully round: a circle
        // for one digit, a pill for wider text.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        // 4dp of side padding in pixels, e.g. 12 px at density 3.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Starts hidden with no text until a positive count arrives.
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        // Negative counts are treated like 0.
        if (count <= 0) {
            setText("");
            setVisibility(GONE);
        } else {
            // A count of 150 shows "99+", and 42 shows "42".
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }
}

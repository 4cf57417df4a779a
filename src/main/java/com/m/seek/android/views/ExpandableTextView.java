package com.m.seek.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;

/**
 * A text that shows its first lines only, with a toggle under it to show all of it and to fold
 * it again. The text itself is the child with id expandable_text (made when the layout has
 * none); setTvClick sets what a tap on the text does.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int MAX_COLLAPSED_LINES = 6;

    private TextView mTextView;
    private TextView mToggle;
    private boolean mCollapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private void ensureViews() {
        if (mTextView != null) {
            return;
        }
        mTextView = (TextView) findViewById(R.id.expandable_text);
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.expandable_text);
            addView(mTextView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mToggle = new TextView(getContext());
        mToggle.setTextColor(0xff3f6fb0);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollapsed = !mCollapsed;
                applyState();
            }
        });
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the text folded; the toggle appears once the text needs more lines than are shown.
     */
    public void setText(CharSequence text) {
        ensureViews();
        mCollapsed = true;
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.setText(text);
        mToggle.setVisibility(GONE);
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                applyState();
            }
        });
    }

    /**
     * As setText(text); an expanded of "1" shows the whole text at once (the post's own page).
     */
    public void setText(CharSequence text, String expanded) {
        setText(text);
        if ("1".equals(expanded)) {
            mCollapsed = false;
        }
    }

    public void setTvClick(OnClickListener listener) {
        ensureViews();
        mTextView.setOnClickListener(listener);
    }

    private void applyState() {
        mTextView.setMaxLines(Integer.MAX_VALUE);
        mTextView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 0),
                getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        boolean tooLong = mTextView.getLineCount() > MAX_COLLAPSED_LINES;
        mToggle.setVisibility(tooLong ? VISIBLE : GONE);
        if (tooLong) {
            mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
            mToggle.setText(mCollapsed ? R.string.views_expand : R.string.views_collapse);
        }
    }
}

/*
 * Builds a horizontal row in code: a single-line input and a clear icon. A text watcher on the
 * input shows the icon while the text is non-empty and hides it when the text is empty. Tapping
 * the icon empties the input, which fires the watcher and so hides the icon again. Key listeners
 * set on this component go to the input rather than the layout, and getText returns the input's
 * current text as a String.
 */
package com.m.seek.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search box: an input with a clear button that shows while there is text. Key listeners go
 * to the input, and getText gives its text.
 */
public class SearchComponent extends LinearLayout {
    protected final EditText mEditText;
    private final ImageView mClear;

    public SearchComponent(Context context) {
        this(context, null);
    }

    public SearchComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        // A width of 0 with weight 1 lets the input take all the width the clear icon does not
        // use.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mClear = new ImageView(context);
        mClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at first because the input starts empty; afterTextChanged keeps its visibility in
        // step from then on.
        mClear.setVisibility(GONE);
        mClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText("");
            }
        });
        addView(mClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        mEditText.setOnKeyListener(listener);
    }
}

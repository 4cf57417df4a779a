package com.m.seek.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches the text of an editor against the post length limit and, when a counter view is
 * given, shows how many characters are left there.
 */
public class WordCount implements TextWatcher {

    private static final int MAX_COUNT = 2000;

    private final EditText editText;
    private final TextView counterView;

    public WordCount(EditText editText, TextView counterView) {
        this.editText = editText;
        this.counterView = counterView;
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    /** True while the text is within the limit. */
    public boolean inputValid() {
        return editText.getText().length() <= MAX_COUNT;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (counterView != null) {
            counterView.setText(String.valueOf(MAX_COUNT - s.length()));
        }
    }
}

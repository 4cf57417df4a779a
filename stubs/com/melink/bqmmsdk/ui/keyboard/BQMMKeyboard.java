// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) keyboard panel: an empty
// panel (no emoji packs are served) that shows and hides itself.
package com.melink.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BQMMKeyboard extends LinearLayout {
    private IGifButtonClickListener gifButtonClickListener;

    public BQMMKeyboard(Context context) {
        super(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifButtonClickListener(IGifButtonClickListener listener) {
        this.gifButtonClickListener = listener;
    }

    public void showKeyboard() {
        setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        setVisibility(View.GONE);
    }

    public boolean isKeyboardVisible() {
        return getVisibility() == View.VISIBLE;
    }
}

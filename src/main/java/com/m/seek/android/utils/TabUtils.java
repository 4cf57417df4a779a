package com.m.seek.android.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pairs the pages of a tab screen with the buttons of its title group: the buttons, in order,
 * are tagged with their page index (Integer), and setDefaultUI checks the button of a page.
 */
public class TabUtils {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> buttons = new ArrayList<>();

    public void addFragments(Fragment... pages) {
        fragments.addAll(Arrays.asList(pages));
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void addButtons(RadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View button = group.getChildAt(i);
            button.setTag(buttons.size());
            buttons.add(button);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        for (View button : buttons) {
            button.setOnClickListener(listener);
        }
    }

    /** Checks the button of page position. */
    public void setDefaultUI(Context context, int position) {
        if (position < 0 || position >= buttons.size()) {
            return;
        }
        View button = buttons.get(position);
        if (button instanceof CompoundButton) {
            ((CompoundButton) button).setChecked(true);
        }
    }
}

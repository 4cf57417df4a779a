/*
 * Robolectric tests that launch MultiImageSelectorActivity from an intent with the camera off,
 * feed it picks through onImageClicked, and read the result code and the select_result list from
 * its shadow. In single mode (0) the activity must finish at once with the tapped path. In multi
 * mode (1) it must hand back, when its button is pressed, the default list plus the new picks
 * capped at the maximum, and it must keep the picks across a recreate.
 */
package me.nereo.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiImageSelectorActivityTest {

    /**
     * setup() runs create, start, post-create, resume and visible, so the views exist before the
     * test taps.
     */
    private static MultiImageSelectorActivity start(int mode, int max, ArrayList<String> defaults) {
        return build(mode, max, defaults).setup().get();
    }

    /**
     * Returns the controller before any lifecycle step so that a test can keep it and call
     * recreate() later.
     */
    private static ActivityController<MultiImageSelectorActivity> build(int mode, int max, ArrayList<String> defaults) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("max_select_count", max);
        intent.putStringArrayListExtra("default_list", defaults);
        return Robolectric.buildActivity(MultiImageSelectorActivity.class, intent);
    }

    @Test
    public void singleModeReturnsTheTappedImageAtOnce() {
        MultiImageSelectorActivity activity = start(0, 9, new ArrayList<String>());
        activity.onImageClicked("/sdcard/DCIM/a.jpg");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void multiModeKeepsDefaultsAndStopsAtTheMaximum() {
        // With a maximum of 2 and one default, /b.jpg fills the last slot and /c.jpg must be
        // refused, which gives /a.jpg, /b.jpg.
        MultiImageSelectorActivity activity = start(1, 2, new ArrayList<String>(Arrays.asList("/a.jpg")));
        activity.onImageClicked("/b.jpg");
        activity.onImageClicked("/c.jpg");

        // Clicks the first Button found under the content root, which is taken to be the one that
        // returns the picks.
        findButton(activity.findViewById(android.R.id.content)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void multiModeKeepsThePicksWhenRecreated() {
        ActivityController<MultiImageSelectorActivity> controller = build(1, 9, new ArrayList<String>()).setup();
        controller.get().onImageClicked("/a.jpg");
        controller.get().onImageClicked("/b.jpg");
        // recreate() saves instance state, destroys the activity and builds a new one from that
        // state.
        MultiImageSelectorActivity activity = controller.recreate().get();

        findButton(activity.findViewById(android.R.id.content)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /**
     * Searches depth-first in child order and returns the first Button, counting the view itself,
     * or null if there is none. A null result would make the caller's performClick throw.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

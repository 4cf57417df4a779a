/*
 * Checks the full-screen photo viewer. PhotoFullScreenFunction is given a three-photo album and a
 * tap on index 1, and it starts ImgViewPagerActivity. The viewer's pager fragment holds all three
 * pages and opens at index 1. The index label counts from one, so it reads "2/3" and then follows
 * the pager to "3/3".
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.fragment.ImagePagerFragment;
import com.m.seek.android.model.login.PhotoBean;
import com.m.seek.android.utils.PhotoFullScreenFunction;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped album photo opens the viewer on that photo, with the others a swipe away. */
@RunWith(RobolectricTestRunner.class)
public class ImgViewPagerActivityTest {

    @Test
    public void albumTapOpensTheViewerAtTheTappedPhoto() {
        // A bare Activity is enough as the host, since only the intent it starts is read.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<PhotoBean> album = new ArrayList<PhotoBean>();
        for (int i = 0; i < 3; i++) {
            PhotoBean photo = new PhotoBean();
            // The urls point at loopback and are never expected to load; only the count and the
            // position are checked.
            photo.setImage_url("http://127.0.0.1/album/" + i + ".jpg");
            album.add(photo);
        }
        PhotoFullScreenFunction function = new PhotoFullScreenFunction(host);
        function.setUserInfoPhotoList(album);
        function.clickAtPhoto(1);

        Intent intent = shadowOf(host).getNextStartedActivity();
        ImgViewPagerActivity viewer = Robolectric.buildActivity(ImgViewPagerActivity.class, intent).setup().get();
        ViewPager pager = ((ImagePagerFragment) viewer.getSupportFragmentManager()
                .findFragmentById(R.id.fl_img_pager)).getViewPager();
        TextView index = (TextView) viewer.findViewById(R.id.tv_img_index);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The label is one-based: item 1 of 3 shows "2/3".
        assertEquals("2/3", index.getText().toString());

        // The label is read straight after setCurrentItem, so it must update within that call.
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }
}

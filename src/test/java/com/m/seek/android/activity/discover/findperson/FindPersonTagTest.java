/*
 * Checks finding people by interest tag and by region against the session's server, where only Bo
 * has tags and a province and city saved. The tag cloud's list and grids are filled with
 * Robolectric's populateItems before their children are read. Results screens with matches are
 * read through the names helper, which waits for at least one row. The empty region is checked
 * through the screen's error view instead.
 */
package com.m.seek.android.activity.discover.findperson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** People by interest tag (the tag cloud) and by city. */
@RunWith(RobolectricTestRunner.class)
public class FindPersonTagTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Mia");
        StandIn.signIn(me);
    }

    @Test
    public void peopleByTagAndByCity() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bo");
        StandIn.user(app.server, "Cy");
        // The province and city ids saved here are the ones passed to the area screen below, so Bo
        // is the match there too.
        StandIn.call(app.server, bo, "user", "save_user_info", "tags", "14,", "province", "44", "city", "4401");

        FindPersonTag cloud = Robolectric.buildActivity(FindPersonTag.class).setup().get();
        ListView groups = (ListView) cloud.findViewById(R.id.listview);
        // There are two tag groups, and the first group's grid holds Food at index 3.
        StandIn.waitUntil(() -> groups.getAdapter().getCount() == 2);
        // populateItems creates the adapter view's children without a real layout pass, so
        // getChildAt returns rows.
        shadowOf(groups).populateItems();
        GridView interests = (GridView) groups.getChildAt(0).findViewById(R.id.mygridview);
        shadowOf(interests).populateItems();
        TextView food = (TextView) interests.getChildAt(3).findViewById(R.id.tv_tag_cloud);
        assertEquals("Food", food.getText().toString());
        food.performClick();
        FindPersonTagFind byTag = StandIn.next(cloud, FindPersonTagFind.class).get();
        assertEquals(Arrays.asList("Bo"), names((ListView) byTag.findViewById(R.id.lv_search)));

        // a city picked as province, city and no district
        FindPersonArea byCity = Robolectric.buildActivity(FindPersonArea.class, new Intent()
                .putExtra("names", new String[]{"Guangdong", "Guangzhou", ""})
                .putExtra("ids", new String[]{"44", "4401", ""})).setup().get();
        // With an empty district name, the title is only the province and city: "Guangdong
        // Guangzhou".
        assertEquals("Guangdong Guangzhou", byCity.ttvTitle.mToolbarTitle.getText().toString());
        assertEquals(Arrays.asList("Bo"), names((ListView) byCity.findViewById(R.id.lv_search)));

        // nobody there: the screen says so
        FindPersonArea empty = Robolectric.buildActivity(FindPersonArea.class, new Intent()
                .putExtra("names", new String[]{"Guangxi", ""}).putExtra("ids", new String[]{"45", ""})).setup().get();
        // An empty result cannot go through names(), which waits for a row, so the error view's
        // third child is read for the no-data message.
        ViewGroup state = (ViewGroup) empty.findViewById(R.id.el_error);
        String noData = empty.getString(R.string.area_no_data);
        StandIn.waitUntil(() -> noData.equals(((TextView) state.getChildAt(2)).getText().toString()));
        assertEquals(noData, ((TextView) state.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
    }

    /**
     * Waits for a non-empty list, then returns each row's tv_name text in list order.
     */
    private static List<String> names(ListView list) throws Exception {
        StandIn.waitUntil(() -> list.getAdapter().getCount() > 0);
        return StandIn.texts(list, R.id.tv_name);
    }
}

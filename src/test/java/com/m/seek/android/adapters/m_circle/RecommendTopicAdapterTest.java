/*
 * Checks RecommendTopicAdapter's paging cursor and its row binding, using plain RecentTopicBean
 * items built by topic(). getMaxId starts at 0 and is 7 after addMoreData of ids 3 and 7. It stays
 * 7 when addNewData adds id 9, and returns to 0 after clear. getView binds rows by position and
 * reuses a passed-in row.
 */
package com.m.seek.android.adapters.m_circle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.model.mcircle.RecentTopicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendTopicAdapterTest {

    private static RecentTopicBean topic(int id, String name) {
        RecentTopicBean bean = new RecentTopicBean();
        bean.setTopic_id(id);
        bean.setTopic_name(name);
        return bean;
    }

    @Test
    public void nextPageCursorFollowsLoadMoreNotNewTopicsAndRowsShowNames() {
        RecommendTopicAdapter adapter = new RecommendTopicAdapter(RuntimeEnvironment.getApplication());
        assertEquals(0, adapter.getMaxId());

        adapter.addMoreData(Arrays.asList(topic(3, "music"), topic(7, "travel")));
        assertEquals(7, adapter.getMaxId());
        // Newer topics go above the loaded ones, so the cursor for the next page stays.
        adapter.addNewData(Arrays.asList(topic(9, "news")));
        assertEquals(7, adapter.getMaxId());
        assertEquals(3, adapter.getCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 0 holds "news" because addNewData put topic 9 ahead of the loaded topics,
        // giving the order news, music, travel; position 2 is then "travel".
        View row = adapter.getView(0, null, parent);
        assertEquals("news", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A recycled row is bound again with the new position's topic.
        View again = adapter.getView(2, row, parent);
        assertEquals(row, again);
        assertEquals("travel", ((TextView) again.findViewById(R.id.tv_name)).getText().toString());

        adapter.clear();
        assertEquals(0, adapter.getMaxId());
    }
}

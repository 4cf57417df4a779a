/*
 * Drives the task centre from the main screen's "my" tab and checks what its two lists show after
 * the user has checked in once on the fake server. Both tests log in, call the check-in endpoint,
 * tap the task row on MyFragment and open the MyTaskAct that tap started. The lists fill
 * asynchronously, so each test waits until the adapters have rows before it asserts anything. The
 * first test reads main-line and daily rows through freshly built views; the second reuses one row
 * view across two positions to check that a recycled row drops the done mark.
 */
package com.m.seek.android.activity.my.mytask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task centre lists the main-line and the daily tasks with the user's progress. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskActTest {

    /**
     * A JUnit rule wrapped around each test; its server field is the fake backend that the test
     * calls directly.
     */
    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void tasksShowWhatTheUserHasDone() throws Exception {
        JSONObject me = app.logIn("Me");
        // Checking in completes the first daily task, so the daily list gets one done row.
        StandIn.call(app.server, me, "user", "checkin");

        MainActivity main = app.main();
        // The tap must start MyTaskAct; the test captures that intent and opens the activity from
        // it.
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_my_task).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyTaskAct.class.getName(), next.getComponent().getClassName());

        MyTaskAct tasks = app.open(MyTaskAct.class, next);
        final ListView mainLine = (ListView) tasks.findViewById(R.id.lv_main_task);
        final ListView daily = (ListView) tasks.findViewById(R.id.lv_daily_task);
        // Both adapters are filled from server replies, so counts read before this point would
        // still be zero.
        StandIn.waitUntil(() -> mainLine.getAdapter().getCount() > 0 && daily.getAdapter().getCount() > 0);
        assertEquals(4, mainLine.getAdapter().getCount());
        assertEquals("Profile picture", name(mainLine, 0));
        // Full-width brackets around 0 done of 1 needed: the profile-picture task is not yet done.
        assertEquals("（0/1）", state(mainLine, 0));

        // The daily radio button switches the pager to its second page, index 1.
        tasks.findViewById(R.id.rb_task_daily).performClick();
        assertEquals(1, ((ViewPager) tasks.findViewById(R.id.vp_task)).getCurrentItem());
        assertEquals(3, daily.getAdapter().getCount());
        assertEquals("Check in", name(daily, 0));
        // A done task shows a fixed done text instead of a count; the next row is not done and
        // shows 0 of 3.
        assertEquals("已完成", state(daily, 0));
        assertEquals("（0/3）", state(daily, 1));
    }

    @Test
    public void aRecycledRowOfAnUndoneTaskShowsNoCheckMark() throws Exception {
        JSONObject me = app.logIn("Me");
        StandIn.call(app.server, me, "user", "checkin");

        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_my_task).performClick();
        MyTaskAct tasks = app.open(MyTaskAct.class, shadowOf(main).getNextStartedActivity());
        final ListView daily = (ListView) tasks.findViewById(R.id.lv_daily_task);
        // More than one row is needed: position 0 is the done check-in and position 1 is an undone
        // task.
        StandIn.waitUntil(() -> daily.getAdapter().getCount() > 1);
        tasks.findViewById(R.id.rb_task_daily).performClick();

        // the row that showed the done "Check in" task is reused, as scrolling does, for "（0/3）"
        View row = daily.getAdapter().getView(0, null, daily);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_task_complete).getVisibility());
        // Passing the row whose check mark is visible as convertView makes the adapter rebind that
        // view; the mark must be hidden again, or scrolling would show done marks on undone tasks.
        row = daily.getAdapter().getView(1, row, daily);
        assertEquals("（0/3）", ((TextView) row.findViewById(R.id.tv_main_task_complete_state)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_task_complete).getVisibility());
    }

    private static String name(ListView list, int position) {
        return text(list, position, R.id.tv_main_task_name);
    }

    private static String state(ListView list, int position) {
        return text(list, position, R.id.tv_main_task_complete_state);
    }

    /**
     * A null convertView makes the adapter inflate a new row on every call, so no state from
     * another position carries over.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Builds a BGARefreshLayout around a ListView inside the demo activity, lays it out at 480×800,
 * and drives it with synthetic drags. A long pull down shows the header until endRefreshing is
 * called. A drag up at the end of the list shows the footer until endLoadingMore is called. While
 * one is running, starting the other leaves that other's view hidden.
 */
package com.m.seek.android.views.refreshlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.m.seek.android.demo.RefreshLayoutDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BGARefreshLayoutTest {
    /**
     * The layout and its header and footer are rebuilt before each test.
     */
    private BGARefreshLayout layout;
    private View header;
    private View footer;

    @Before
    public void setUp() {
        // The demo screen is the delegate: it accepts every load-more request.
        RefreshLayoutDemo demo = Robolectric.buildActivity(RefreshLayoutDemo.class).setup().get();
        // The demo activity supplies the Context for the layout and acts as its delegate.
        layout = new BGARefreshLayout(demo);
        ListView list = new ListView(demo);
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        layout.setDelegate(demo);
        layout.setRefreshViewHolder(new BGANormalRefreshViewHolder(demo, true));
        // The header is taken as child 0 and the footer as child 2 once the view holder is set,
        // with the list between them.
        header = layout.getChildAt(0);
        footer = layout.getChildAt(2);
        demo.setContentView(layout);
        // The layout is measured and laid out directly, giving the header and list real sizes
        // before any drag.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    /**
     * One gesture at x = 100: a down, a move to the midpoint, a move to the end and an up, each 10
     * ms apart. The two moves give the layout a moving pointer to track.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownFarEnoughRefreshesUntilTheScreenEndsIt() {
        assertEquals(View.GONE, header.getVisibility());
        // A 10-pixel pull is too short to start a refresh, so the header stays hidden.
        drag(10, 20);
        assertEquals(View.GONE, header.getVisibility());

        // A 690-pixel pull is far enough to start a refresh.
        drag(10, 700);
        assertEquals(View.VISIBLE, header.getVisibility());
        // No load-more starts while refreshing.
        layout.beginLoadingMore();
        assertEquals(View.GONE, footer.getVisibility());

        layout.endRefreshing();
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void draggingUpAtTheEndLoadsMoreUntilTheScreenEndsIt() {
        // Dragging 600 pixels up on the list, which holds no items, counts as a drag at its end
        // and starts loading more.
        drag(700, 100);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // No refresh starts while loading more.
        layout.beginRefreshing();
        assertEquals(View.GONE, header.getVisibility());

        layout.endLoadingMore();
        assertEquals(View.GONE, footer.getVisibility());
    }
}

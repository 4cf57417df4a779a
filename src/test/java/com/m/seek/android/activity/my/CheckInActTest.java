package com.m.seek.android.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

import server.SeekServer;
import server.Store;

/** J75: the daily check-in from the "my" tab, and today's check-in ranking. */
@RunWith(RobolectricTestRunner.class)
public class CheckInActTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void checkingInIsStoredShownAndRanked() throws Exception {
        JSONObject early = StandIn.user(server, "Early");
        StandIn.call(server, early, "user", "checkin");
        final JSONObject me = StandIn.user(server, "Me");
        StandIn.logIn(me);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.tab(main.get(), MyFragment.class).getView().findViewById(R.id.rl_my_qiandao).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CheckInAct.class.getName(), next.getComponent().getClassName());

        ActivityController<CheckInAct> controller = Robolectric.buildActivity(CheckInAct.class, next).setup();
        CheckInAct checkIn = controller.get();
        final TextView info = (TextView) checkIn.findViewById(R.id.tv_check_info);
        final LinearLayout rank = (LinearLayout) checkIn.findViewById(R.id.ll_rank);
        StandIn.waitUntil(() -> info.getText().length() > 0 && rank.getChildCount() > 0);
        // not yet checked in: the sleeping face animates, and only the early user is ranked
        ImageView zzz = (ImageView) checkIn.findViewById(R.id.iv_zzz);
        assertTrue(((AnimationDrawable) zzz.getDrawable()).isRunning());
        assertEquals(1, rank.getChildCount());
        assertEquals("1", ((TextView) rank.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        String signedIn = checkIn.getString(R.string.already_signed_in);
        assertTrue(info.getText().toString(), info.getText().toString().startsWith(signedIn + "0"));

        View face = checkIn.findViewById(R.id.img_face);
        face.performClick();
        final TextView button = (TextView) checkIn.findViewById(R.id.iv_check);
        StandIn.waitUntil(() -> signedIn.equals(button.getText().toString()));
        assertEquals(signedIn, button.getText().toString());
        assertTrue(info.getText().toString(), info.getText().toString().startsWith(signedIn + "1"));
        assertFalse(face.isClickable());
        assertEquals(View.INVISIBLE, zzz.getVisibility());
        assertTrue(me.getJSONObject("checkins").containsKey(LocalDate.now().toString()));

        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}

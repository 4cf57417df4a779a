/*
 * Has another user check in through the server before the logged-in user opens the check-in screen
 * from the Me tab, so the ranking already has one entry. The test checks the state before checking
 * in: an animated sleeping face, one ranked user and a count of 0. It then taps the face and
 * checks the signed-in state, plus the server's record keyed by today's date.
 */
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
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The daily check-in from the "my" tab, and today's check-in ranking. */
@RunWith(RobolectricTestRunner.class)
public class CheckInActTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void checkingInIsStoredShownAndRanked() throws Exception {
        // This check-in happens before login, so the ranking holds exactly this user when the
        // screen opens.
        JSONObject early = StandIn.user(app.server, "Early");
        StandIn.call(app.server, early, "user", "checkin");
        final JSONObject me = app.logIn("Me");

        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_my_qiandao).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckInAct.class.getName(), next.getComponent().getClassName());

        CheckInAct checkIn = app.open(CheckInAct.class, next);
        final TextView info = (TextView) checkIn.findViewById(R.id.tv_check_info);
        final LinearLayout rank = (LinearLayout) checkIn.findViewById(R.id.ll_rank);
        // Both the info text and the ranking load asynchronously, so the test waits for both
        // before reading either.
        StandIn.waitUntil(() -> info.getText().length() > 0 && rank.getChildCount() > 0);
        // not yet checked in: the sleeping face animates, and only the early user is ranked
        ImageView zzz = (ImageView) checkIn.findViewById(R.id.iv_zzz);
        assertTrue(((AnimationDrawable) zzz.getDrawable()).isRunning());
        assertEquals(1, rank.getChildCount());
        // textView1 of the first ranked row shows rank 1.
        assertEquals("1", ((TextView) rank.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        String signedIn = checkIn.getString(R.string.already_signed_in);
        // The info starts with the already-signed-in text followed by the count: 0 before the tap
        // and 1 after. The message argument prints the text on failure.
        assertTrue(info.getText().toString(), info.getText().toString().startsWith(signedIn + "0"));

        View face = checkIn.findViewById(R.id.img_face);
        face.performClick();
        final TextView button = (TextView) checkIn.findViewById(R.id.iv_check);
        StandIn.waitUntil(() -> signedIn.equals(button.getText().toString()));
        assertEquals(signedIn, button.getText().toString());
        assertTrue(info.getText().toString(), info.getText().toString().startsWith(signedIn + "1"));
        // After the check-in the face no longer takes clicks, and the sleeping face is hidden.
        assertFalse(face.isClickable());
        assertEquals(View.INVISIBLE, zzz.getVisibility());
        // The server keys check-ins by LocalDate.now() in ISO form, so the test compares against
        // the same clock's day.
        assertTrue(me.getJSONObject("checkins").containsKey(LocalDate.now().toString()));
    }
}

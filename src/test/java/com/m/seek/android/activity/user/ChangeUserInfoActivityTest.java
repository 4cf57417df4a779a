/*
 * Walks the profile-editing chain from the Me tab to my home page and then to the edit screen.
 * Name, intro and sex are each changed on a child screen that returns a result. Each child is
 * opened with openForResult and closed with returnResult, which pops the latest entry from a
 * shared stack. Nested screens therefore have to be returned in reverse order of opening. After
 * each save the test checks the edit screen's text and the server's record for the user.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.fragment.MyFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Editing my profile from my home page: nickname, intro and sex go to user/save_user_info. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    /** Opens what the activity started for a result, and hands its result back as the system does. */
    private <T extends Activity> T openForResult(Activity from, Class<T> type) {
        // Takes the request the opener made and fails unless it targets the expected activity
        // class.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T opened = app.open(type, started.intent);
        // Each entry is {opener, request, opened screen}; returnResult reads the entries by these
        // indices.
        results.add(new Object[] {from, started, opened});
        return opened;
    }

    private final List<Object[]> results = new ArrayList<>();

    private void returnResult() {
        // Removes the most recent entry, so results come back last-opened-first.
        Object[] last = results.remove(results.size() - 1);
        ShadowActivity closed = shadowOf((Activity) last[2]);
        // Delivers the closed screen's result code and data to the opener, as the system would
        // when a started-for-result screen finishes.
        shadowOf((Activity) last[0]).receiveResult(((ShadowActivity.IntentForResult) last[1]).intent,
                closed.getResultCode(), closed.getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void nicknameIntroAndSexAreSaved() throws Exception {
        JSONObject me = app.logIn("Me");
        MyFragment my = StandIn.tab(app.main(), MyFragment.class);
        // Waits for the fragment to show the name, so the profile has loaded before its row is
        // tapped.
        StandIn.waitUntil(() -> "Me".equals(((TextView) my.getView().findViewById(R.id.tv_my_username)).getText().toString()));
        my.getView().findViewById(R.id.rl_userinfo).performClick();
        UserHomeActivity home = app.open(UserHomeActivity.class, shadowOf(my.getActivity()).getNextStartedActivity());
        RecyclerView card = (RecyclerView) home.findViewById(R.id.rv_user_home_info);
        // the card is laid out on the next frame
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return card.getChildCount() > 0;
        });
        // The first row of the card holds the user-info entry that opens the edit screen.
        card.getChildAt(0).findViewById(R.id.rl_mycenter_home_userinfo).performClick();
        ChangeUserInfoActivity change = openForResult(home, ChangeUserInfoActivity.class);
        assertEquals("Me", text(change, R.id.tv_uname));

        change.findViewById(R.id.ll_change_name).performClick();
        EditInfoActivity name = openForResult(change, EditInfoActivity.class);
        ((EditText) name.findViewById(R.id.edit_info)).setText("  Marta ");
        name.findViewById(R.id.bt_save).performClick();
        returnResult();
        StandIn.waitUntil(() -> "Marta".equals(text(change, R.id.tv_uname)));
        assertEquals("ok", StandIn.toast()); // the server's notice
        // me is read after the save, so this shows the server's record for the user was changed in
        // place.
        assertEquals("Marta", me.getString("uname"));

        change.findViewById(R.id.ll_change_intro).performClick();
        EditInfoActivity intro = openForResult(change, EditInfoActivity.class);
        ((EditText) intro.findViewById(R.id.edit_info)).setText("Cyclist and cook");
        intro.findViewById(R.id.bt_save).performClick();
        returnResult();
        StandIn.waitUntil(() -> "Cyclist and cook".equals(text(change, R.id.tv_intro)));
        assertEquals("Cyclist and cook", me.getString("intro"));

        change.findViewById(R.id.ll_change_sex).performClick();
        ChangeSexActivity sex = openForResult(change, ChangeSexActivity.class);
        sex.findViewById(R.id.ll_change_sex).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        ListView list = (ListView) choices.findViewById(R.id.listView);
        // Builds the row view for position 1, the second choice, and clicks it as the list would;
        // the assertions below expect the female label.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        sex.findViewById(R.id.btn_save).performClick();
        returnResult();
        String female = change.getString(R.string.female);
        StandIn.waitUntil(() -> female.equals(text(change, R.id.tv_sex)));
        assertEquals(female, me.getString("sex"));
    }
}

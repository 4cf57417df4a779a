/*
 * Walks a newly signed-up user through the onboarding steps of tags, recommended people,
 * recommended channels and the done screen, then checks what each step recorded on the user's JSON
 * object. Each test signs in a user made on the server of the AppSession rule and opens every
 * screen with app.open, passing the Intent that the previous screen started. The people and
 * channel steps record their follows by starting AddRcdFriendService. The service helper finds
 * that service's Intent, and the test then runs it by hand with Robolectric.buildIntentService.
 * The second test checks that pressing next with no tag chosen starts nothing and saves nothing.
 */
package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.service.AddRcdFriendService;
import com.quadavio.library.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** After sign-up: pick interest tags, follow the recommended people and channels, done. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTagActivityTest {

    /**
     * A new session for each test, which supplies the server whose users are created and changed
     * below.
     */
    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // Overwrites any "tag_cloud" value left by an earlier test, so every test starts with the
        // same stored string.
        PreferenceUtils.putString("tag_cloud", "");
    }

    /** The first tag cell of the first category's grid, once the tag cloud has arrived. */
    private static void tapFirstTag(Activity tags) throws Exception {
        // findViewById returns null until the grid is in the layout, so this wait keeps the next
        // lines from dereferencing null.
        StandIn.waitUntil(() -> tags.findViewById(R.id.gridView_tag) != null);
        GridView grid = tags.findViewById(R.id.gridView_tag);
        ListAdapter adapter = grid.getAdapter();
        // Builds the cell at position 0 from the adapter, with a throwaway FrameLayout as its
        // parent, and clicks its tag text. This is the choice that the next button later saves as
        // ["11"].
        adapter.getView(0, null, new FrameLayout(tags)).findViewById(R.id.tv_tag_cloud).performClick();
    }

    /** The follow service the step started (the app starts its messaging SDK's service too). */
    private static Intent service(Activity step) {
        // Each call to getNextStartedService removes one Intent from the shadow's queue, so
        // services started for other reasons are used up and skipped until the follow service
        // turns up.
        for (Intent started; (started = shadowOf(step).getNextStartedService()) != null; ) {
            if (AddRcdFriendService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Reached only when the queue is empty and no Intent named AddRcdFriendService was found.
        throw new AssertionError("the follow service was not started");
    }

    /**
     * Goes through the whole path: one tag, the one recommended person, the two recommended
     * channels, then the button to the home screen.
     */
    @Test
    public void tagsPeopleAndChannelsChosenAreSavedAndFollowed() throws Exception {
        JSONObject me = StandIn.user(app.server, "Newcomer");
        JSONObject ann = StandIn.user(app.server, "Ann");
        // The session is the state that sign-up leaves, so the tag step runs with this user's uid.
        StandIn.signIn(me); // as the sign-up leaves the session

        RecommendTagActivity tags = app.open(RecommendTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendTagActivity.class));
        tapFirstTag(tags);
        tags.findViewById(R.id.btn_next).performClick();
        // peek leaves the Intent in the queue, and getNextStartedActivity below then takes it.
        StandIn.waitUntil(() -> shadowOf(tags).peekNextStartedActivity() != null);
        // me is the same object the server edits, so the saved tags can be read from it once the
        // next screen has started.
        assertEquals(Arrays.asList("11"), me.getJSONArray("tags"));
        Intent toFriends = shadowOf(tags).getNextStartedActivity();
        assertEquals(RecommendFriendActivity.class.getName(), toFriends.getComponent().getClassName());

        RecommendFriendActivity friends = app.open(RecommendFriendActivity.class, toFriends);
        GridView people = friends.findViewById(R.id.gv_rcd_friend);
        StandIn.waitUntil(() -> people.getAdapter().getCount() > 0);
        assertEquals(1, people.getAdapter().getCount()); // Ann, the one other user
        friends.findViewById(R.id.btn_finish).performClick();
        // Robolectric only records the started service, so the test creates it and runs
        // handleIntent itself to send the follow.
        Robolectric.buildIntentService(AddRcdFriendService.class, service(friends)).create().handleIntent();
        // The follow shows up as Ann's uid used as a key under the user's "following" object.
        StandIn.waitUntil(() -> me.getJSONObject("following").containsKey(ann.getString("uid")));
        assertNotNull("Ann not followed", me.getJSONObject("following").get(ann.getString("uid")));

        Intent toChannels = shadowOf(friends).getNextStartedActivity();
        assertEquals(RecommendChannelActivity.class.getName(), toChannels.getComponent().getClassName());
        RecommendChannelActivity channels = app.open(RecommendChannelActivity.class, toChannels);
        GridView grid = channels.findViewById(R.id.gv_rcd_friend);
        StandIn.waitUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount()); // the seed's recommended channels
        channels.findViewById(R.id.btn_finish).performClick();
        Robolectric.buildIntentService(AddRcdFriendService.class, service(channels)).create().handleIntent();
        // The "channels" key may be missing until the service has run, so it is checked for null
        // before its size is read.
        StandIn.waitUntil(() -> me.getJSONObject("channels") != null && me.getJSONObject("channels").size() == 2);
        assertEquals(2, me.getJSONObject("channels").size());
        RegisterDoneActivity done = app.open(RegisterDoneActivity.class, shadowOf(channels).getNextStartedActivity());
        // Taps the view with that id only if it shows this label, then expects MainActivity to be
        // started.
        StandIn.tap(done.getWindow().getDecorView(), R.id.btn_to_home, "Start using Mseek");
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no tag tapped, the next button must start no screen and must leave the user without a
     * "tags" key.
     */
    @Test
    public void nextWithoutATagStaysAndSavesNothing() throws Exception {
        // no tag picked: no request, the tag step stays
        JSONObject me = StandIn.user(app.server, "Newcomer");
        StandIn.signIn(me);
        RecommendTagActivity tags = app.open(RecommendTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendTagActivity.class));
        tags.findViewById(R.id.btn_next).performClick();
        // A null peek means the tag step started no other activity.
        assertEquals(null, shadowOf(tags).peekNextStartedActivity());
        assertEquals(null, me.get("tags"));
    }
}

/*
 * Checks that tags picked from the server's categories are saved. The user is signed in, and the
 * user/home reply is stored locally before the tag screen opens. The tag screen then loads two
 * category rows. A tap on a category tag adds it to my picks and a tap on a pick removes it. The
 * title's right-hand button sends the picks, and the screen finishes with RESULT_OK and the
 * profile in the "user" extra.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.model.user.UserHomeInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking my tags from the server's categories saves them and hands the profile back. */
@RunWith(RobolectricTestRunner.class)
public class MyTagActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void pickedTagIsSavedAndReturned() throws Exception {
        // Creates and signs in the user directly rather than through logIn, so no main screen is
        // started.
        JSONObject me = StandIn.user(app.server, "Me");
        StandIn.signIn(me);
        // what the "Me" tab keeps of user/home
        NewUserInfoBean.updateUserJsonData(me.getString("uid"), StandIn.call(app.server, me, "user", "home").toJSONString());

        MyTagActivity tags = app.open(MyTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTagActivity.class));
        LinearLayout categories = (LinearLayout) tags.findViewById(R.id.tag_person);
        // The categories arrive asynchronously, so the test waits for both category rows.
        StandIn.waitUntil(() -> categories.getChildCount() == 2);
        GridView work = (GridView) categories.getChildAt(1).findViewById(R.id.gridView_tag);
        // Builds the second tag view of the second category's grid and taps its label.
        work.getAdapter().getView(1, null, work).findViewById(R.id.tv_tag_cloud).performClick();
        assertEquals(1, ((GridView) tags.findViewById(R.id.gv_my_tag)).getAdapter().getCount());

        // The right-hand text of the title bar submits the picks.
        tags.ttvTitle.mTvRight.performClick();
        // Saving is asynchronous; the screen starts finishing only once the save is done.
        StandIn.waitUntil(tags::isFinishing);
        // The server stores the picks as a JSON array of tag ids as strings.
        assertEquals("[\"22\"]", me.getJSONArray("tags").toJSONString());
        assertEquals(MyTagActivity.RESULT_OK, shadowOf(tags).getResultCode());
        // The returned profile is read back from the "user" extra; its first tag is the one that
        // was tapped.
        UserHomeInfoBean user = (UserHomeInfoBean) shadowOf(tags).getResultIntent().getSerializableExtra("user");
        assertEquals("Software", user.getTags().get(0).getName());
        assertTrue(tags.isFinishing());
    }

    @Test
    public void removingEveryTagClearsThemOnTheServer() throws Exception {
        JSONObject me = StandIn.user(app.server, "Me");
        StandIn.signIn(me);
        // Seeds one saved tag on the server before the local profile copy is taken, so the screen
        // starts with one pick.
        StandIn.call(app.server, me, "user", "save_user_info", "tags", "22");
        NewUserInfoBean.updateUserJsonData(me.getString("uid"), StandIn.call(app.server, me, "user", "home").toJSONString());

        MyTagActivity tags = app.open(MyTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTagActivity.class));
        LinearLayout categories = (LinearLayout) tags.findViewById(R.id.tag_person);
        StandIn.waitUntil(() -> categories.getChildCount() == 2);
        GridView mine = (GridView) tags.findViewById(R.id.gv_my_tag);
        assertEquals(1, mine.getAdapter().getCount());
        // A click on the only pick removes it; a null view is enough for the grid's item listener
        // here.
        mine.performItemClick(null, 0, 0);
        assertEquals(0, mine.getAdapter().getCount());

        tags.ttvTitle.mTvRight.performClick();
        StandIn.waitUntil(tags::isFinishing);
        // An empty pick list still goes to the server, and it clears the stored tags to an empty
        // array.
        assertEquals("[]", me.getJSONArray("tags").toJSONString());
    }
}

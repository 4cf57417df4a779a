/*
 * Checks the messages tab's search. Setup logs in, stores three friends and a group for that user,
 * opens the search screen from the tab's search bar, and keeps its result list. Typing a name
 * filters the stored rows, with groups listed ahead of friends. Picking a friend opens
 * UserInfoActivity by uid, while picking a group opens ChatDetailActivity by room id. Stored rows
 * and the HTTP parameters are reset after each test.
 */
package com.m.seek.android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.views.CommolySearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages tab's search finds my groups and friends by name and opens what is picked. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    private SearchActivity search;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        // Rows are also cleared before the test, in case an earlier run left some behind.
        clearStored();
        JSONObject me = app.logIn("Ann");
        // restores the session and its request parameters, as the app does on start
        assertEquals(me.getLongValue("uid"), SessionManager.getInstance().getUid());
        // what the app keeps of my friends and groups once it has loaded them
        friend(me, "21", "Bo");
        // "Bo" and "Bobby" both begin with "Bo", so both are expected to match; "Cy" is the row
        // that must be left out.
        friend(me, "22", "Bobby");
        friend(me, "23", "Cy");
        GroupContactBean group = new GroupContactBean();
        group.setMyUid(me.getString("uid"));
        group.setList_id(3001);
        group.setTitle("Book club");
        group.setMember_num(5);
        // The group row is stored through DbHelper, while friend rows use save(); both are tied to
        // my uid.
        DbHelper.getInstance().put(group);

        MainActivity main = app.main();
        StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.searchBarContainer).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        search = app.open(SearchActivity.class, opened);
        results = (ListView) search.findViewById(R.id.lv_show);
    }

    @After
    public void tearDown() {
        clearStored();
        // Clears the application's HTTP parameters that logIn set, so the session does not carry
        // over into other tests.
        MyApplication.instance.initHttpParams(null, null, null);
    }

    /** The friends and groups the app keeps outlive a test. */
    private static void clearStored() {
        DbHelper.getInstance().removeAll(UserDBBean.class);
        DbHelper.getInstance().removeAll(GroupContactBean.class);
    }

    /**
     * Each friend row is tied to me by myUid and marked is_friend 1, with an empty remark and
     * avatar.
     */
    private static void friend(JSONObject me, String uid, String name) {
        UserDBBean row = new UserDBBean();
        row.setUid(uid);
        row.setMyUid(me.getString("uid"));
        row.setUname(name);
        row.setRemark("");
        row.setAvatar("");
        row.setIs_friend(1);
        row.save();
    }

    private void type(String text) {
        ((CommolySearchView) search.findViewById(R.id.csv_show)).getmEditText().setText(text);
    }

    /**
     * Asks the adapter for the row view at position and reads its name field, without needing the
     * list to be laid out.
     */
    private String shown(int position) {
        return ((TextView) results.getAdapter().getView(position, null, results)
                .findViewById(R.id.tv_contact_name)).getText().toString();
    }

    @Test
    public void aNameFindsTheGroupAndTheFriendsAndOpensThem() {
        type("Bo");
        // "Bo" matches the group "Book club" and the friends Bo and Bobby but not Cy, giving 3
        // results with the group first.
        assertEquals(3, results.getAdapter().getCount());
        assertEquals("Book club", shown(0));
        assertEquals("Bo", shown(1));
        assertEquals("Bobby", shown(2));

        // Position 1 is Bo, whose stored uid is "21".
        results.performItemClick(null, 1, 1);
        Intent user = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The uid extra is an int, although the row stores uid as the string "21".
        assertEquals(21, user.getIntExtra("uid", 0));

        results.performItemClick(null, 0, 0);
        Intent room = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), room.getComponent().getClassName());
        // The group's list_id of 3001 is passed on as the string room_id.
        assertEquals("3001", room.getStringExtra("room_id"));
    }
}

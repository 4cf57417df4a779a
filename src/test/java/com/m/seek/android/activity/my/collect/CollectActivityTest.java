/*
 * Tests CollectActivity, the favourites list, which setUp seeds with two text favourites on the
 * user's server record. The first test opens the list from the Me tab, opens the top row, forwards
 * it and deletes a row through the swipe menu, then checks both the list and the record. The
 * second opens the list with type 1 and checks that a picked row is confirmed in a dialog and
 * returned as a TextMessageSend result. The menu helper reaches swipe buttons by their child
 * position.
 */
package com.m.seek.android.activity.my.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My favourites — list, open, forward, delete, and pick one to send. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Me");
        JSONArray favourites = new JSONArray();
        favourites.add(text("9001", "Meet at noon"));
        favourites.add(text("9002", "Bring the slides"));
        // The favourites are added in the order 9001 then 9002; the list shows the newest first,
        // so 9002 ("Bring the slides") sits at position 0.
        me.put("favorites", favourites);
    }

    @After
    public void tearDown() {
        // Clears the CollectModel rows kept through DbHelper so later tests do not begin with
        // these favourites.
        DbHelper.getInstance().removeAll(CollectModel.class);
    }

    /** A kept text message, as the stand-in's feed/add_fav records it. */
    private static JSONObject text(String id, String content) {
        // Built as a JSON string with fixed fields; id and content are joined in unescaped, so
        // they must contain no quote or backslash.
        return JSONObject.parseObject("{\"type\":\"message\",\"child_type\":\"text\",\"source_id\":\"" + id
                + "\",\"source_table_name\":\"message\",\"up_time\":\"1700000000\",\"content\":\"" + content
                + "\",\"from\":\"Friend\",\"attach\":\"\",\"uname\":\"Friend\",\"avatar\":\"\"}");
    }

    private static ListView loaded(Activity collect) throws Exception {
        final ListView list = (ListView) collect.findViewById(R.id.recyvle_collect_list);
        // Returns as soon as one row is there, so callers that need both rows check the count
        // themselves.
        StandIn.waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Clicks one button of the row's swipe menu (the row's second child holds the buttons). */
    private static void menu(ListView list, int position, int button) {
        // Builds a fresh row view from the adapter with no view to recycle, then clicks the given
        // button on it; in these tests 0 forwards and 1 deletes.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(button).performClick();
    }

    @Test
    public void favouritesOpenForwardAndDelete() throws Exception {
        MainActivity main = app.main();
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_mycollection).performClick();
        CollectActivity collect = app.open(CollectActivity.class, shadowOf(main).getNextStartedActivity());
        final ListView list = loaded(collect);
        assertEquals(2, list.getAdapter().getCount());

        // newest first: opening it shows its text
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(CollectDetailAct.class.getName(), detail.getComponent().getClassName());
        CollectDetailAct detailScreen = app.open(CollectDetailAct.class, detail);
        assertEquals("Bring the slides",
                ((TextView) detailScreen.findViewById(R.id.collect_detail_text)).getText().toString());

        // Button 0 of row 0 forwards: the started intent carries that message as a
        // TextMessageSend.
        menu(list, 0, 0);
        Intent forward = shadowOf(collect).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), forward.getComponent().getClassName());
        assertEquals("Bring the slides",
                ((TextMessageSend) forward.getSerializableExtra("chatSendMessage")).toReceivedMessage().getContent());

        // Button 1 of row 1 deletes "Meet at noon" (9001), leaving only 9002 both on screen and in
        // the record.
        menu(list, 1, 1);
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, me.getJSONArray("favorites").size());
        assertEquals("9002", me.getJSONArray("favorites").getJSONObject(0).getString("source_id"));
    }

    @Test
    public void pickedFavouriteIsHandedBackToSend() throws Exception {
        StandIn.signIn(me);
        // type 1 opens the list for picking; the confirmation dialog below shows uname as the
        // receiver.
        CollectActivity collect = app.open(CollectActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CollectActivity.class).putExtra("type", 1).putExtra("uname", "Friend").putExtra("head", ""));
        // Position 1 is the older favourite, "Meet at noon".
        loaded(collect).performItemClick(null, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Friend", ((TextView) confirm.findViewById(R.id.tv_uname)).getText().toString());
        assertEquals("Meet at noon", ((TextView) confirm.findViewById(R.id.tv_text)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();

        // On OK the activity sets RESULT_OK with the message under the extra key
        // "ChatSendMessage", capitalised differently from the forward intent's "chatSendMessage".
        assertEquals(Activity.RESULT_OK, shadowOf(collect).getResultCode());
        TextMessageSend picked = (TextMessageSend) shadowOf(collect).getResultIntent().getSerializableExtra("ChatSendMessage");
        assertEquals("text", picked.getMessage_type());
        assertEquals("Meet at noon", picked.toReceivedMessage().getContent());
    }
}

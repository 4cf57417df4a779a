/*
 * Drives Ann's room with Bo through its long-press menu and its multi-select bar. It also follows
 * each screen the room starts into the forward screens, opening each one from its captured intent
 * with setup.open. Each test then checks the outcome in one of two places: the server's
 * feed/collection_list data for favourites, or the queue of push_message items recorded on a
 * friend's socket. The room field is set afresh in setUp before every test, and all helpers read
 * their views from it. A friend's peer() must be called before he sends anything, or before items
 * reaching him are awaited, so that his socket is logged in and recording.
 */
package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitRow;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseOneFriendForwordAct;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.chat.forwardingfriend.seacherforwordfriend.SeacherContactForwordFriendAct;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoWebViewAct;
import com.m.seek.android.adapters.forwordingfriend.SelectContactAdaper;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Messages of Ann's room with Bo kept in her favourites (a contact card refused), a message
 * forwarded to Cy, from her chats or found by name in a new chat, and an official account's
 * article sent to Bo from its reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {

    /**
     * The rule's before() logs Ann in, stores Bo and Cy as her friends and creates her rooms with
     * them; its after() cancels the friends' sockets and clears stored messages, chats, rooms and
     * users, so each test starts from empty rooms.
     */
    @Rule
    public final ChatRoomSetup setup = new ChatRoomSetup();
    private ChatDetailActivity room;

    @Before
    public void setUp() throws Exception {
        // roomIntent passes setup.boRoom as the "room_id" extra, so every test starts in the room
        // with Bo, even when the message ends up forwarded to Cy or a group.
        room = setup.open(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom));
    }

    /** Taps the row (in multi-select: selects or deselects it). */
    private void select(ReceivedMessage row) {
        ListView list = (ListView) room.findViewById(R.id.lv_chat_detail);
        // The row's view is built through the adapter's getView with a null convertView rather
        // than found on screen, so it is clickable without laying out the ListView; getPosition
        // maps the message id to its adapter position.
        ChatRoomSetup.adapter(room).getView(ChatRoomSetup.adapter(room).getPosition(row.getMessage_id()), null, list)
                .performClick();
    }

    /** Picks the chat with this title on the forward screen and confirms. */
    private static void pick(ForwardingFriendAct forward, String title) {
        // tapRow measures and lays the RecyclerView out at 480x1600 so its view holders exist,
        // then clicks the row whose tv_contact_name equals the title, failing with an
        // AssertionError when none does; the click raises a confirmation dialog.
        ChatRoomSetup.tapRow((RecyclerView) forward.findViewById(R.id.recyclerview_select_room), title);
        // The latest dialog is the one the row tap opened; the child view showing the localized ok
        // text is clicked to confirm the forward.
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), forward.getString(R.string.ok));
    }

    @Test
    public void chosenMessagesGoToFavouritesButNotAContactCard() throws Exception {
        // Bo's socket has to be logged in before he can send into the room; the queue it returns
        // is not needed here.
        setup.peer(setup.bo);
        // A card message whose attach names user 13 (Cy) as the shared contact, sent by Bo with
        // its own packid.
        setup.sendMessage(setup.bo, setup.boRoom, "card", "p-12-card", null, JSON.parseObject("{\"uid\":\"13\",\"uname\":\"Cy\",\"avatar\":\"\",\"intro\":\"\"}"));
        // awaitRow polls the adapter until it holds a row of type "card" with status 1, and
        // returns the last such row.
        ReceivedMessage cardRow = awaitRow(room, "card");
        // say types into the room's input, taps send, and waits for a text row with status 1.
        ReceivedMessage said = ChatRoomSetup.say(room, "keep this");

        // Multi-select is entered from the long-press menu of the text bubble; both rows are then
        // tapped so the card and the text are chosen together.
        ChatRoomSetup.menu(room, said, R.string.chat_multi_select);
        select(cardRow);
        select(said);
        // With the card among the chosen rows, collecting is refused with a toast.
        room.findViewById(R.id.tv_batch_collect).performClick();
        // Idling the main looper runs the work the click posted, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast has a custom view, so its text is read from the view with id msg inside it.
        assertEquals(room.getString(R.string.card_cannot_collected),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());

        // Tapping the card row again deselects it, leaving only the text chosen for the second
        // attempt.
        select(cardRow);
        room.findViewById(R.id.tv_batch_collect).performClick();
        // The bottom bar ll_more_operate is hidden once collecting succeeds; waitUntil polls for
        // that, because the favourite is saved through the server.
        StandIn.waitUntil(() -> room.findViewById(R.id.ll_more_operate).getVisibility() == View.GONE);
        assertEquals(View.GONE, room.findViewById(R.id.ll_more_operate).getVisibility());
        // Ann's favourites are read back from the server through feed/collection_list, and the
        // data field is searched as plain text.
        String kept = StandIn.call(setup.server, setup.ann, "feed", "collection_list").getString("data");
        assertTrue(kept, kept.contains("keep this"));
        // The card's message id must be absent, showing that only the text was kept.
        assertFalse(kept, kept.contains(cardRow.getMessage_id()));
    }

    @Test
    public void aStickerIsNotKeptInFavourites() throws Exception {
        setup.peer(setup.bo);
        // a sticker (attach type "2": an emoji face) is a text message whose type is in its attach
        setup.sendMessage(setup.bo, setup.boRoom, "text", "p-12-sticker", "[wave]",
                JSON.parseObject("{\"type\":\"2\",\"at_uids\":\"\",\"emoJson\":\"%5B%5B%22wave%22%2C%221%22%5D%5D\"}"));
        // awaitRow with type "text" finds the sticker, because it is the only text row in the
        // room.
        ReceivedMessage sticker = awaitRow(room, "text");

        ChatRoomSetup.menu(room, sticker, R.string.chat_multi_select);
        select(sticker);
        // Collecting a chosen sticker shows the emjo_cannot_collected toast; StandIn.toast reads
        // the latest toast's text.
        room.findViewById(R.id.tv_batch_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(room.getString(R.string.emjo_cannot_collected), StandIn.toast());
        String kept = StandIn.call(setup.server, setup.ann, "feed", "collection_list").getString("data");
        // The sticker's message id must not show up in Ann's favourites.
        assertFalse(kept, kept.contains(sticker.getMessage_id()));
    }

    @Test
    public void aMessageForwardedToCyReachesHim() throws Exception {
        // The queue collects every push_message item that reaches Cy's socket; it is created
        // before the forward, so nothing sent to him is missed.
        BlockingQueue<JSONObject> toCy = setup.peer(setup.cy);
        ReceivedMessage said = ChatRoomSetup.say(room, "pass it on");
        ChatRoomSetup.menu(room, said, R.string.chat_forward);
        // awaitStarted polls the room's shadow for the next started intent, because Robolectric
        // does not launch the forward screen itself; setup.open then builds it from that intent.
        Intent opened = awaitStarted(room);
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, opened);
        pick(forward, "Cy");
        // Confirming a pick finishes the forward screen.
        assertTrue(forward.isFinishing());

        // await idles the main looper and polls the queue in 50 ms steps for up to WAIT_MS (10 s),
        // discarding items of other types; it returns null on timeout, which the next assertion
        // reports.
        JSONObject got = await(toCy, "text");
        assertNotNull("Cy got nothing", got);
        assertEquals("pass it on", got.getString("content"));
        // list_id must be Cy's one-to-one room with Ann, made in the rule's before().
        assertEquals(setup.cyRoom, got.getString("list_id"));
    }

    @Test
    public void chosenMessagesWithAnArticleForwardedToCyBringHimTheText() throws Exception {
        // Bo's socket is needed to send the article; Cy's queue receives the forward.
        setup.peer(setup.bo);
        BlockingQueue<JSONObject> toCy = setup.peer(setup.cy);
        // The article attach carries an mc_id, its mc_id_pwd and a title, with an empty web_url
        // and cover.
        setup.sendMessage(setup.bo, setup.boRoom, "marticle", "p-12-article", null, JSON.parseObject(
                "{\"mc_id\":\"7001\",\"mc_id_pwd\":\"mc8d03e1a2\",\"mc_title\":\"New tram line\",\"web_url\":\"\",\"cover\":\"\"}"));
        ReceivedMessage article = awaitRow(room, "marticle");
        ReceivedMessage said = ChatRoomSetup.say(room, "and this too");

        ChatRoomSetup.menu(room, said, R.string.chat_multi_select);
        select(article);
        select(said);
        // tv_batch_forward sends all chosen rows to the one chat picked on the forward screen.
        room.findViewById(R.id.tv_batch_forward).performClick();
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(room));
        pick(forward, "Cy");
        assertTrue(forward.isFinishing());

        // Only the first "text" item is checked; await discards whatever item the article arrives
        // as, if it is not of type text.
        JSONObject got = await(toCy, "text");
        assertNotNull("Cy got nothing", got);
        assertEquals("and this too", got.getString("content"));
    }

    @Test
    public void chosenMessagesForwardedOneByOneToAGroupReachItEachOnce() throws Exception {
        // The privacy setting is put on Cy's record in the server's store before the group is
        // created, so the create call that adds friend 13 sees it.
        setup.cy.put("privacy", JSON.parseObject("{\"join_group_not_audit\":\"1\"}"));
        // chat_group/create, called as Ann with friend_uid 13, returns the new group's list_id,
        // which is used below to keep only items that reach Cy in Hikers.
        String hikers = StandIn.call(setup.server, setup.ann, "chat_group", "create", "title", "Hikers", "friend_uid", "13")
                .getJSONObject("data").getString("list_id");
        setup.peer(setup.bo);
        // Cy's queue receives items from all of his rooms, hence the list_id filter in the loop.
        BlockingQueue<JSONObject> toCy = setup.peer(setup.cy);
        setup.sendMessage(setup.bo, setup.boRoom, "card", "p-12-card", null, JSON.parseObject("{\"uid\":\"13\",\"uname\":\"Cy\",\"avatar\":\"\",\"intro\":\"\"}"));
        ReceivedMessage cardRow = awaitRow(room, "card");
        ReceivedMessage said = ChatRoomSetup.say(room, "meet at nine");

        ChatRoomSetup.menu(room, said, R.string.chat_multi_select);
        select(cardRow);
        select(said);
        room.findViewById(R.id.tv_batch_forward).performClick();
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(room));
        // rl_2_group_select on the forward screen opens the group chooser instead of the chat
        // list.
        StandIn.tap(forward.getWindow().getDecorView(), R.id.rl_2_group_select, null);
        GroupContactActivity groups = setup.open(GroupContactActivity.class, awaitStarted(forward));
        // the new-groups row, the heading of my own groups, then Hikers
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerview);
        // Waits until the adapter has exactly three items, as the comment above lists them.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        // RecyclerView creates no view holders until it is measured and laid out; 480x1600 is tall
        // enough for all three rows.
        list.layout(0, 0, 480, 1600);
        // Adapter position 2 is Hikers, after the two rows named above.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), groups.getString(R.string.ok));

        // what reaches Cy in Hikers, until a second after the second message (when a repeat would have come)
        List<String> got = new ArrayList<>();
        // The loop runs for up to WAIT_MS, but once two items have arrived the deadline is pulled
        // in to one second later: if the second arrives at t, the loop ends at t+1000, and a
        // repeat within that second would make three entries.
        for (long until = System.currentTimeMillis() + ChatRoomSetup.WAIT_MS; System.currentTimeMillis() < until; ) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject item = toCy.poll(50, TimeUnit.MILLISECONDS);
            // Items from other rooms, and notices whose type starts with "chat_group", such as
            // those sent when the group is created, are skipped.
            if (item != null && hikers.equals(item.getString("list_id")) && !item.getString("type").startsWith("chat_group")) {
                got.add(item.getString("type"));
                until = got.size() == 2 ? System.currentTimeMillis() + 1000 : until;
            }
        }
        // Sorting makes the comparison independent of the order in which the card and the text
        // arrive.
        Collections.sort(got);
        // Exactly one card and one text means each chosen message reached the group once.
        assertEquals(Arrays.asList("card", "text"), got);
        // Removes the group contacts stored while the group list loaded, since the rule's
        // clearStored removes only messages, chats, rooms and users.
        DbHelper.getInstance().removeAll(GroupContactBean.class);
    }

    @Test
    public void aChatAddedAtTheTopOfTheForwardListShowsItsName() throws Exception {
        ReceivedMessage said = ChatRoomSetup.say(room, "to whom");
        ChatRoomSetup.menu(room, said, R.string.chat_forward);
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(room));
        RecyclerView list = (RecyclerView) forward.findViewById(R.id.recyclerview_select_room);
        // A RoomInfoBean with only a title, set as the target of the chat's to-one room relation,
        // is all the row needs for its name.
        RoomInfoBean dee = new RoomInfoBean();
        dee.setTitle("Dee");
        ChatItemBean chat = new ChatItemBean();
        chat.getRoomInfoBeanToOne().setTarget(dee);
        ((SelectContactAdaper) list.getAdapter()).addData(0, chat);
        // The list is laid out again after the insertion so that a view holder exists for position
        // 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // The row at the top must show the title of the added chat, "Dee".
        assertEquals("Dee", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_contact_name)).getText().toString());
    }

    @Test
    public void aMessageForwardedToCyFoundBySearchReachesHim() throws Exception {
        BlockingQueue<JSONObject> toCy = setup.peer(setup.cy);
        ReceivedMessage said = ChatRoomSetup.say(room, "look him up");
        ChatRoomSetup.menu(room, said, R.string.chat_forward);
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(room));
        // rl_2_new_select opens ChooseOneFriendForwordAct, the friend chooser, instead of picking
        // from existing chats.
        StandIn.tap(forward.getWindow().getDecorView(), R.id.rl_2_new_select, null);
        ChooseOneFriendForwordAct friends = setup.open(ChooseOneFriendForwordAct.class, awaitStarted(forward));
        // Tapping the search bar container starts the search screen, which is opened from its
        // intent like the others.
        StandIn.tap(friends.getWindow().getDecorView(), R.id.searchBarContainer, null);
        SeacherContactForwordFriendAct search = setup.open(SeacherContactForwordFriendAct.class, awaitStarted(friends));
        ((EditText) search.findViewById(R.id.csv_show)).setText("Cy");
        // The list is read straight after setText, with no wait, so the filter's result is
        // expected at once.
        ListView found = (ListView) search.findViewById(R.id.subscription_list);
        // StandIn.row finds the ListView row whose tv_name shows "Cy".
        View cy = StandIn.row(found, R.id.tv_name, "Cy");
        // performItemClick passes the row and its position as the ListView's own click would; the
        // id argument is 0.
        found.performItemClick(cy, found.getPositionForView(cy), 0);
        // Picking a friend raises a confirmation dialog; its ok button sends the forward to Cy's
        // room.
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), search.getString(R.string.ok));

        JSONObject got = await(toCy, "text");
        assertNotNull("Cy got nothing", got);
        assertEquals("look him up", got.getString("content"));
        assertEquals(setup.cyRoom, got.getString("list_id"));
    }

    @Test
    public void aNameMatchingNoFriendLeavesTheSearchListEmpty() throws Exception {
        ReceivedMessage said = ChatRoomSetup.say(room, "who gets this");
        ChatRoomSetup.menu(room, said, R.string.chat_forward);
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(room));
        StandIn.tap(forward.getWindow().getDecorView(), R.id.rl_2_new_select, null);
        ChooseOneFriendForwordAct friends = setup.open(ChooseOneFriendForwordAct.class, awaitStarted(forward));
        StandIn.tap(friends.getWindow().getDecorView(), R.id.searchBarContainer, null);
        SeacherContactForwordFriendAct search = setup.open(SeacherContactForwordFriendAct.class, awaitStarted(friends));
        EditText name = (EditText) search.findViewById(R.id.csv_show);
        ListView found = (ListView) search.findViewById(R.id.subscription_list);
        // "Cy" matches a friend, so a row shows; this confirms the filter is working before the
        // negative case.
        name.setText("Cy");
        assertNotNull(StandIn.row(found, R.id.tv_name, "Cy"));
        name.setText("Cyd");
        // "Cyd" matches no friend's name, so StandIn.texts finds no tv_name texts in the list.
        assertTrue(StandIn.texts(found, R.id.tv_name).isEmpty());
    }

    @Test
    public void anArticleSentFromItsReaderReachesBo() throws Exception {
        BlockingQueue<JSONObject> toBo = setup.peer(setup.bo);
        // The article page is on the test server; its query carries the same mc_id_pwd as the
        // extra below.
        String url = setup.server.address() + "/web/article.html?mc_id_pwd=mc8d03e1a2";
        // The reader is opened directly with the extras url, title, mc_id_pwd and mc_id, with the
        // room serving only as the intent's context.
        MHuiHaoWebViewAct reader = setup.open(MHuiHaoWebViewAct.class, new Intent(room, MHuiHaoWebViewAct.class)
                .putExtra("url", url).putExtra("title", "New tram line").putExtra("mc_id_pwd", "mc8d03e1a2")
                .putExtra("mc_id", "7001"));
        // The title bar's right icon opens the share dialog.
        reader.ttvTitle.mIvRight.performClick();
        // StandIn.tap clicks the ll_text1 view that shows "Send to a friend", which starts the
        // forward screen.
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text1, "Send to a friend");
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(reader));
        // Bo's existing chat is picked from the forward screen's chat list.
        pick(forward, "Bo");

        JSONObject got = await(toBo, "marticle");
        assertNotNull("Bo got no article", got);
        // The article sent carries the reader's title as mc_title and the page url as web_url,
        // both read from the pushed item's attach.
        assertEquals("New tram line", ChatRoomSetup.attach(got).getString("mc_title"));
        assertEquals(url, ChatRoomSetup.attach(got).getString("web_url"));
    }

    @Test
    public void anArticleSentFromItsReaderToBoPickedAmongFriendsReachesHim() throws Exception {
        BlockingQueue<JSONObject> toBo = setup.peer(setup.bo);
        String url = setup.server.address() + "/web/article.html?mc_id_pwd=mc8d03e1a2";
        MHuiHaoWebViewAct reader = setup.open(MHuiHaoWebViewAct.class, new Intent(room, MHuiHaoWebViewAct.class)
                .putExtra("url", url).putExtra("title", "New tram line").putExtra("mc_id_pwd", "mc8d03e1a2")
                .putExtra("mc_id", "7001"));
        reader.ttvTitle.mIvRight.performClick();
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text1, "Send to a friend");
        ForwardingFriendAct forward = setup.open(ForwardingFriendAct.class, awaitStarted(reader));
        // This time the friend chooser is opened instead of the chat list.
        StandIn.tap(forward.getWindow().getDecorView(), R.id.rl_2_new_select, null);
        ChooseOneFriendForwordAct friends = setup.open(ChooseOneFriendForwordAct.class, awaitStarted(forward));
        // The friend chooser's list is recyclerview_select_contact; tapRow clicks Bo's row and a
        // confirmation dialog follows.
        ChatRoomSetup.tapRow((RecyclerView) friends.findViewById(R.id.recyclerview_select_contact), "Bo");
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), friends.getString(R.string.ok));

        JSONObject got = await(toBo, "marticle");
        assertNotNull("Bo got no article", got);
        assertEquals("New tram line", ChatRoomSetup.attach(got).getString("mc_title"));
        assertEquals(url, ChatRoomSetup.attach(got).getString("web_url"));
    }
}

/*
 * Tests an official account's message stream and the ways out of it. The stream helper follows an
 * account on the server, opens the list of accounts, taps its row and waits until the stream holds
 * the expected number of rows. The tests then read rows through the adapter, open the profile and
 * its past articles, forward a long-pressed article, and send a menu keyword and typed text over
 * the chat socket. Each test logs in first, and afterwards the two account tables are emptied so
 * stored streams do not carry over to the next test.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.m_circle.FeedViews;
import com.m.seek.android.activity.mhuihao.MHuiHaoListActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An account's message stream, its past articles, writing to it and using its menu. */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoDetailListTest {

    @Rule
    public final AppSession app = new AppSession();

    /**
     * This is the logged-in user's record, passed to server calls made on that user's behalf.
     */
    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        StandIn.signIn(me);
    }

    @After
    public void tearDown() throws Exception {
        DbHelper.getInstance().removeAll(MhaoBean.class);
        DbHelper.getInstance().removeAll(MHuiHaoHaoDetailListModel.class);
    }

    /** The stream of an account I follow, opened from my list of accounts, once its rows are shown. */
    private ListView stream(String accountIdPwd, int rows) throws Exception {
        // The follow is made on the server first, so the account is in the list the next screen
        // loads.
        StandIn.call(app.server, me, "mhao", "attention", "account_id", accountIdPwd, "attention", "1");
        MHuiHaoListActivity list = app.open(MHuiHaoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MHuiHaoListActivity.class));
        ListView accounts = (ListView) list.findViewById(R.id.subscription_list);
        // Two rows are expected, and the followed account is at position 1, which is the row
        // tapped next.
        StandIn.waitUntil(() -> accounts.getCount() == 2);
        accounts.performItemClick(accounts.getAdapter().getView(1, null, accounts), 1, 1);
        MHuiHaoDetailList detail = app.open(MHuiHaoDetailList.class, shadowOf(list).getNextStartedActivity());
        ListView stream = (ListView) detail.findViewById(R.id.subscriptionDetail_lsit);
        // The adapter can be unset until the stream loads, so it is checked before getCount. Rows
        // count the account's messages: 3 for mh4f2a91c7 and 1 for mh2d8e57f1 in these tests.
        StandIn.waitUntil(() -> stream.getAdapter() != null && stream.getCount() == rows);
        assertEquals(rows, stream.getCount());
        return stream;
    }

    /**
     * The row view is built fresh from the adapter instead of taken from laid-out children, so
     * rows off screen can be read too. The id must name a TextView in that row or the cast fails.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void streamShowsTheMassesAndProfileLeadsToPastArticles() throws Exception {
        ListView stream = stream("mh4f2a91c7", 3);
        // Row 0 is read as a text message and row 2 as an article, each by the view id it carries.
        assertEquals("Good morning! Our daily digest starts tomorrow at 7:00.", text(stream, 0, R.id.tv_chat_content));
        assertEquals("Library extends its opening hours", text(stream, 2, R.id.tv_title));

        // The list's context is the detail activity, which gives access to its title bar without
        // the helper returning the activity.
        MHuiHaoDetailList detail = (MHuiHaoDetailList) stream.getContext();
        detail.ttvTitle.mIvRight.performClick();
        MHuiHaoInfoAct profile = app.open(MHuiHaoInfoAct.class, shadowOf(detail).getNextStartedActivity());
        StandIn.waitUntil(() -> "City News Daily".equals(((TextView) profile.findViewById(R.id.tx_mName)).getText().toString()));
        profile.findViewById(R.id.rl_historical).performClick();
        MHhuiHaoHistoryAct history = app.open(MHhuiHaoHistoryAct.class, shadowOf(profile).getNextStartedActivity());
        ListView articles = (ListView) history.findViewById(R.id.subHis_lsit);
        StandIn.waitUntil(() -> articles.getCount() == 4);
        assertEquals(4, articles.getCount()); // the header and three articles, newest first
        assertEquals("Library extends its opening hours", text(articles, 1, R.id.tv_title));
        // Position 3 is the oldest of the three articles, so the reader must receive that
        // article's id.
        articles.performItemClick(articles.getAdapter().getView(3, null, articles), 3, 3);
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(MHuiHaoWebViewAct.class.getName(), reader.getComponent().getClassName());
        assertEquals("mc8d03e1a2", reader.getStringExtra("mc_id_pwd"));
    }

    @Test
    public void articleLongPressedInTheStreamIsForwardedWithItsTitleAndLink() throws Exception {
        ListView stream = stream("mh4f2a91c7", 3);
        MHuiHaoDetailList detail = (MHuiHaoDetailList) stream.getContext();
        // The long press goes to the article's inner view, not to the row itself.
        stream.getAdapter().getView(2, null, stream).findViewById(R.id.news_lin_b).performLongClick();
        // Option 0 of the long-press dialog forwards the article.
        FeedViews.pick(ShadowDialog.getLatestDialog(), 0);
        Intent forward = shadowOf(detail).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), forward.getComponent().getClassName());
        assertEquals("Library extends its opening hours", forward.getStringExtra("mc_title"));
        // Only the tail of the link is compared, because the host comes from the server.
        assertTrue(forward.getStringExtra("web_url").endsWith("mc_id_pwd=mc5e90fa13"));
    }

    @Test
    public void menuKeywordAndTypedTextReachTheAccount() throws Exception {
        UserDBBean self = new UserDBBean(); // the app keeps its own user row after login
        self.setUid(me.getString("uid"));
        self.setMyUid(me.getString("uid"));
        self.save();
        // The keyword and the typed text travel over the socket, so it is connected and logged in
        // before the stream opens.
        ChatSocketClient.getInstance().initSocket();
        StandIn.waitUntil(SocketManager::isLogin);
        ListView stream = stream("mh2d8e57f1", 1);
        MHuiHaoDetailList detail = (MHuiHaoDetailList) stream.getContext();
        TextView menu = (TextView) detail.findViewById(R.id.tv_menu_one);
        // Menu labels arrive after the stream opens. Waiting on the first label makes sure the
        // menu is built before it is clicked.
        StandIn.waitUntil(() -> "Weekly menu".equals(menu.getText().toString()));
        // Index 2 of the seeded accounts is the one opened here. The mass added to it is what the
        // stream is expected to show as row 1 after the menu click.
        JSONObject kitchen = app.server.store.seedList("mhao_accounts").getJSONObject(2);
        kitchen.getJSONArray("masses").add(JSONObject.parseObject("{\"mass_id\":\"9202\",\"msg_type\":\"text\","
                + "\"sendTime\":\"1765700000\",\"title\":\"This week's menu: soup on Monday, curry on Friday.\"}"));

        // The first menu entry sends the keyword, which is recorded first in client_messages.
        detail.findViewById(R.id.fl_one).performClick();
        settle();
        StandIn.waitUntil(() -> stream.getCount() == 2);
        assertEquals("This week's menu: soup on Monday, curry on Friday.", text(stream, 1, R.id.tv_chat_content));

        detail.findViewById(R.id.img_keytool).performClick();
        ((EditText) detail.findViewById(R.id.text_chat_context)).setText("Is there a vegetarian dish?");
        detail.findViewById(R.id.btn_send_chat).performClick();
        settle();
        // Both sends land in the account's client_messages in order: the keyword first, then the
        // typed text with the sender's uid.
        StandIn.waitUntil(() -> kitchen.getJSONArray("client_messages").size() == 2);
        JSONArray sent = kitchen.getJSONArray("client_messages");
        assertEquals("menu", sent.getJSONObject(0).getString("message"));
        assertEquals("Is there a vegetarian dish?", sent.getJSONObject(1).getString("message"));
        assertEquals(me.getString("uid"), sent.getJSONObject(1).getString("uid"));
        // The typed text also appears as the stream's last row.
        assertEquals("Is there a vegetarian dish?", text(stream, stream.getCount() - 1, R.id.tv_chat_content));
    }

    /**
     * A send rebuilds the stream's rows on a worker thread (clear, then refill) and refreshes the
     * list afterwards on the main thread; the list must not lay out in between.
     */
    private static void settle() throws InterruptedException {
        // This is a fixed 300 ms pause, not a wait on a condition. The waitUntil after each call
        // checks the outcome.
        Thread.sleep(300);
    }
}

/*
 * Tests the account profile screen, opened with an account id, type 3 and an id-pwd string. The
 * first test walks the menu in order: follow (which also opens the stream), share, report and
 * unfollow. Each step is checked by its effect on the server's records or on the follow button's
 * label. The second test checks that each history row opens its own article and that the header
 * sits between the avatar and the list. Each test logs in first, and the stored accounts are
 * removed afterwards.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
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

/**
 * An official account's profile, as a search result opens it: follow, share its card, report,
 * remove; a row of its history opens that article.
 */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoInfoActTest {

    @Rule
    public final AppSession app = new AppSession();

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        StandIn.signIn(me);
    }

    @After
    public void tearDown() throws Exception {
        DbHelper.getInstance().removeAll(MhaoBean.class);
    }

    /**
     * Follow state is read from the logged-in user's record, which the test expects the server to
     * change in place. 503 is the account followed in the first test, and a missing mhao_follow
     * map counts as not following.
     */
    private boolean follows() {
        JSONObject follow = me.getJSONObject("mhao_follow");
        return follow != null && follow.containsKey("503");
    }

    /**
     * The numeric id goes in account_id and the id-pwd string goes in acId.
     */
    private MHuiHaoInfoAct open(String id, String idPwd) {
        return app.open(MHuiHaoInfoAct.class, new Intent(RuntimeEnvironment.getApplication(), MHuiHaoInfoAct.class)
                .putExtra("account_id", id).putExtra("type", 3).putExtra("acId", idPwd));
    }

    @Test
    public void followShareReportAndRemoveAnAccount() throws Exception {
        MHuiHaoInfoAct profile = open("503", "mh2d8e57f1");
        TextView name = (TextView) profile.findViewById(R.id.tx_mName);
        TextView enter = (TextView) profile.findViewById(R.id.bt_enter);
        // Profile fields load asynchronously, so the name is awaited before the other views are
        // read.
        StandIn.waitUntil(() -> "Corner Kitchen".equals(name.getText().toString()));
        assertEquals("Recipes and the weekly menu of the corner kitchen.",
                ((TextView) profile.findViewById(R.id.tx_function_introduction)).getText().toString());
        // Before the follow, the button shows the follow and mhao strings joined together.
        StandIn.seen(profile.getWindow().getDecorView(), R.id.bt_enter, profile.getString(R.string.follow) + profile.getString(R.string.mhao));

        enter.performClick();
        // The follow ends by starting the stream activity, so waiting for that start also waits
        // for the follow to complete.
        StandIn.waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertTrue(follows());
        Intent stream = shadowOf(profile).getNextStartedActivity();
        assertEquals(MHuiHaoDetailList.class.getName(), stream.getComponent().getClassName());
        // The account's welcome text is handed to the stream as an extra.
        assertEquals("Hello food lover! Send 'menu' to see this week's dishes.", stream.getStringExtra("welcome"));
        // Once the account is followed, the same button shows the enter text.
        assertEquals(profile.getString(R.string.enter_mhui), enter.getText().toString());

        // The menu is opened again before each action, and the latest dialog is the one tapped.
        StandIn.tap(profile.getWindow().getDecorView(), R.id.iv_menu, null);
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text1, "Send to a friend");
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), share.getComponent().getClassName());
        assertEquals("mhao", share.getStringExtra("type"));
        assertEquals("mh2d8e57f1", share.getStringExtra("account_id_pwd"));
        assertEquals("Corner Kitchen", share.getStringExtra("niName"));

        StandIn.tap(profile.getWindow().getDecorView(), R.id.iv_menu, null);
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text2, "Report");
        MHuiHaoReportAct report = app.open(MHuiHaoReportAct.class, shadowOf(profile).getNextStartedActivity());
        ((EditText) report.findViewById(R.id.apply_info)).setText("Sends the same menu every day");
        report.findViewById(R.id.bt_save).performClick();
        // The report screen closes itself after the save, which is what the wait relies on.
        StandIn.waitUntil(report::isFinishing);
        assertTrue(report.isFinishing());
        // Index 2 of the seeded accounts is the account reported here. Only the first report is
        // read.
        JSONArray reports = app.server.store.seedList("mhao_accounts").getJSONObject(2).getJSONArray("reports");
        assertEquals("Sends the same menu every day", reports.getJSONObject(0).getString("content"));
        assertEquals(me.getString("uid"), reports.getJSONObject(0).getString("uid"));

        StandIn.tap(profile.getWindow().getDecorView(), R.id.iv_menu, null);
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text3, "Unfollow");
        // Unfollow is judged by the button returning to the follow label and by the follow record
        // losing the account.
        StandIn.waitUntil(() -> profile.getString(R.string.follow).equals(enter.getText().toString()));
        assertFalse(follows());
        assertEquals(profile.getString(R.string.follow), enter.getText().toString());
    }

    @Test
    public void theHeaderTopsTheHistoryAndEachRowOpensItsArticle() throws Exception {
        MHuiHaoInfoAct profile = open("502", "mh9c6b0d34");
        ListView history = (ListView) profile.findViewById(R.id.sub_lsit);
        // The adapter's count is read instead of the child count, so the wait does not depend on
        // layout. Two articles are expected for mh9c6b0d34.
        StandIn.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2);
        String[][] articles = {{"Three lakes in one day by train", "mc3a4f8e61"}, {"Packing list for a rainy weekend", "mc7e21d9b0"}};
        for (String[] article : articles) {
            // Rows are found by title rather than position, so the loop passes whatever order the
            // server returns.
            View row = StandIn.row(history, R.id.tv_title, article[0]);
            // The row's own list position is passed to the click, and the id argument is 0.
            history.performItemClick(row, history.getPositionForView(row), 0);
            Intent opened = shadowOf(profile).getNextStartedActivity();
            assertEquals(MHuiHaoWebViewAct.class.getName(), opened.getComponent().getClassName());
            assertEquals(article[0], opened.getStringExtra("title"));
            assertEquals(article[1], opened.getStringExtra("mc_id_pwd"));
        }
        history.requestLayout(); // laid out again on the screen, after the rows were looked up
        View header = StandIn.seen(profile.getWindow().getDecorView(), R.id.rl_historical, profile.getString(R.string.history_articles));
        // These compare edges in screen order: avatar above the header, header above the list,
        // list above the follow button. Equal edges pass.
        assertTrue(profile.findViewById(R.id.img_chat_userheader).getBottom() <= header.getTop());
        assertTrue(header.getBottom() <= history.getTop());
        assertTrue(history.getBottom() <= profile.findViewById(R.id.bt_enter).getTop());
    }
}

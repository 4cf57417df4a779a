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
 * J67: an official account's profile, as a search result opens it: follow, share its card, report,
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

    private boolean follows() {
        JSONObject follow = me.getJSONObject("mhao_follow");
        return follow != null && follow.containsKey("503");
    }

    private MHuiHaoInfoAct open() {
        return app.open(MHuiHaoInfoAct.class, new Intent(RuntimeEnvironment.getApplication(), MHuiHaoInfoAct.class)
                .putExtra("account_id", "503").putExtra("type", 3).putExtra("acId", "mh2d8e57f1"));
    }

    @Test
    public void followShareReportAndRemoveAnAccount() throws Exception {
        MHuiHaoInfoAct profile = open();
        TextView name = (TextView) profile.findViewById(R.id.tx_mName);
        TextView enter = (TextView) profile.findViewById(R.id.bt_enter);
        StandIn.waitUntil(() -> "Corner Kitchen".equals(name.getText().toString()));
        assertEquals("Recipes and the weekly menu of the corner kitchen.",
                ((TextView) profile.findViewById(R.id.tx_function_introduction)).getText().toString());
        StandIn.seen(profile.getWindow().getDecorView(), R.id.bt_enter, profile.getString(R.string.follow) + profile.getString(R.string.mhao));

        enter.performClick();
        StandIn.waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertTrue(follows());
        Intent stream = shadowOf(profile).getNextStartedActivity();
        assertEquals(MHuiHaoDetailList.class.getName(), stream.getComponent().getClassName());
        assertEquals("Hello food lover! Send 'menu' to see this week's dishes.", stream.getStringExtra("welcome"));
        assertEquals(profile.getString(R.string.enter_mhui), enter.getText().toString());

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
        StandIn.waitUntil(report::isFinishing);
        assertTrue(report.isFinishing());
        JSONArray reports = app.server.store.seedList("mhao_accounts").getJSONObject(2).getJSONArray("reports");
        assertEquals("Sends the same menu every day", reports.getJSONObject(0).getString("content"));
        assertEquals(me.getString("uid"), reports.getJSONObject(0).getString("uid"));

        StandIn.tap(profile.getWindow().getDecorView(), R.id.iv_menu, null);
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_text3, "Unfollow");
        StandIn.waitUntil(() -> profile.getString(R.string.follow).equals(enter.getText().toString()));
        assertFalse(follows());
        assertEquals(profile.getString(R.string.follow), enter.getText().toString());
    }

    @Test
    public void theOnlyHistoryRowOpensItsArticle() throws Exception {
        MHuiHaoInfoAct profile = open();
        ListView history = (ListView) profile.findViewById(R.id.sub_lsit);
        View row = StandIn.await(() -> history.getAdapter() == null ? null
                : StandIn.row(history, R.id.tv_title, "Ten-minute tomato soup"));
        history.performItemClick(row, history.getPositionForView(row), 0);
        Intent article = shadowOf(profile).getNextStartedActivity();
        assertEquals(MHuiHaoWebViewAct.class.getName(), article.getComponent().getClassName());
        assertEquals("Ten-minute tomato soup", article.getStringExtra("title"));
        assertEquals("mc6f1c2d88", article.getStringExtra("mc_id_pwd"));
    }
}

/*
 * Drives the list of official accounts that Me follows, opened from the messages tab's rl_m_hui
 * header, and the search for other accounts. Me logs in before each test, and the MhaoBean table
 * is cleared after each. The first test follows an account on the server, then checks its row, its
 * last-sent time, the intent that opens its stream, and the banner's web page with Me's tokens
 * added. The second runs a search with no hits, then one with a hit, and opens the found account's
 * profile.
 */
package com.m.seek.android.activity.mhuihao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoDetailList;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.mhuihao.mhuihaoseacher.MHuiHaoSeacherActivity;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.utils.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The official accounts I follow, with the server's banner, and the search for others. */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoListActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
    }

    @After
    public void tearDown() throws Exception {
        // Removes the accounts the list stored locally; otherwise the next test's list could start
        // with this test's rows.
        DbHelper.getInstance().removeAll(MhaoBean.class);
    }

    /** The list as the messages tab's header opens it. */
    private MHuiHaoListActivity openList() {
        MainActivity main = app.main();
        StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.rl_m_hui).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the target before building, so a wrong screen fails here and not as a cast error.
        assertEquals(MHuiHaoListActivity.class.getName(), intent.getComponent().getClassName());
        return app.open(MHuiHaoListActivity.class, intent);
    }

    @Test
    public void followedAccountsOpenTheirStreamAndTheBannerItsPage() throws Exception {
        // Follows the account through mhao/attention with attention "1", before the list is
        // opened.
        StandIn.call(app.server, me, "mhao", "attention", "account_id", "mh9c6b0d34", "attention", "1");
        MHuiHaoListActivity list = openList();
        ListView rows = (ListView) list.findViewById(R.id.subscription_list);
        StandIn.waitUntil(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount()); // the search header and the account I follow
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Weekend Travel", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // when it last sent something: its last mass, at 1765500000 s on the server
        String sent = ((TextView) row.findViewById(R.id.tv_ctime)).getText().toString();
        // Formats the server's time as MM-dd in the default locale, the same way on any machine;
        // contains allows for more text around it.
        assertTrue(sent, sent.contains(new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date(1765500000000L))));

        rows.performItemClick(row, 1, 1);
        Intent stream = shadowOf(list).getNextStartedActivity();
        assertEquals(MHuiHaoDetailList.class.getName(), stream.getComponent().getClassName());
        assertEquals("mh9c6b0d34", stream.getStringExtra("mhuihaoaccountid_pwd_id"));
        // The stream gets both the account's string id and its numeric id "502".
        assertEquals("502", stream.getStringExtra("account_id"));

        View banner = list.findViewById(R.id.im_open);
        // The banner shows only once the server has sent one.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL must end with the page path followed by Me's oauth_token and
        // oauth_token_secret.
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("/web/activity.html&oauth_token="
                + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret")));
    }

    @Test
    public void searchFindsAnAccountAndOpensItsProfile() throws Exception {
        MHuiHaoListActivity list = openList();
        list.findViewById(R.id.ll_search_tips).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MHuiHaoSeacherActivity.class.getName(), intent.getComponent().getClassName());
        MHuiHaoSeacherActivity search = app.open(MHuiHaoSeacherActivity.class, intent);

        EditText keyword = (EditText) search.findViewById(R.id.csv_show);
        keyword.setText("no such thing");
        // An Enter key up event in the keyword box runs the search.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View none = search.findViewById(R.id.tv_noresult);
        // tv_noresult appears when the search finds nothing.
        StandIn.waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());

        keyword.setText("recipes");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView results = (ListView) search.findViewById(R.id.subscription_list);
        // The adapter is null until the first results arrive, so the wait checks it before the
        // count.
        StandIn.waitUntil(() -> results.getAdapter() != null && results.getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Corner Kitchen", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // A search with a hit hides the no-result view again.
        assertEquals(View.GONE, none.getVisibility());
        results.performItemClick(row, 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(MHuiHaoInfoAct.class.getName(), profile.getComponent().getClassName());
        // The profile is opened by the account's string id under acId and its numeric id under
        // account_id.
        assertEquals("mh2d8e57f1", profile.getStringExtra("acId"));
        assertEquals("503", profile.getStringExtra("account_id"));
    }
}

/*
 * Shares one article from an account's past articles to the feed and checks what the server
 * stored. The past-articles screen is opened directly, with the account's name and id as extras. A
 * row opens the reader, and the reader's menu leads to the feed editor. The editor's send starts
 * the upload service, which the test runs by hand. The result is read back through the server's
 * feed call, so the assertions check the stored post and not the screens.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.service.ServiceUploadWeibo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An official account's article, opened from its past articles, shared to the feed as an article repost. */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoArticleShareTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void articleSharedToTheFeedIsPostedAsAnArticleRepost() throws Exception {
        JSONObject me = app.logIn("Me");
        StandIn.signIn(me);
        // the past articles as the account's profile opens them
        MHhuiHaoHistoryAct history = app.open(MHhuiHaoHistoryAct.class, new Intent(RuntimeEnvironment.getApplication(),
                MHhuiHaoHistoryAct.class).putExtra("name", "City News Daily").putExtra("account_id", "mh4f2a91c7")
                .putExtra("acId", 501).putExtra("is_attention", 1));
        ListView articles = (ListView) history.findViewById(R.id.subHis_lsit);
        // The list loads asynchronously. Four rows are the header plus three articles, newest
        // first, so position 1 is the newest article.
        StandIn.waitUntil(() -> articles.getCount() == 4);
        articles.performItemClick(articles.getAdapter().getView(1, null, articles), 1, 1);
        // The reader's intent is read from the history screen's shadow, because starting an
        // activity only records the intent here.
        MHuiHaoWebViewAct reader = app.open(MHuiHaoWebViewAct.class, shadowOf(history).getNextStartedActivity());

        reader.ttvTitle.mIvRight.performClick();
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ll_text2, "Share to M Moments");
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class, shadowOf(reader).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.et_send_content)).setText("Good news for students");
        shadowOf(editor).clearStartedServices(); // the application's own, started at launch
        editor.ttvTitle.mTvRight.performClick();
        // Because of the clear above, this returns the upload started by the send and not a
        // service started at launch.
        Intent upload = shadowOf(editor).getNextStartedService();
        assertEquals(ServiceUploadWeibo.class.getName(), upload.getComponent().getClassName());
        // Robolectric does not run a started service on its own. The service is built with the
        // same intent and its onStartCommand is called directly, with start id 1.
        Robolectric.buildService(ServiceUploadWeibo.class, upload).create().get().onStartCommand(upload, 0, 1);

        // This is a one-element array so the lambda, which may only capture effectively final
        // locals, can hand out the list it fetched.
        JSONArray[] posts = new JSONArray[1];
        StandIn.waitUntil(() -> (posts[0] = StandIn.call(app.server, me, "feed", "ta").getJSONObject("data")
                .getJSONArray("list")).size() == 1);
        JSONObject post = posts[0].getJSONObject(0);
        assertEquals("repostmhao", post.getString("type"));
        assertEquals("Good news for students", post.getString("content"));
        // The typed text is stored as the post's content, and the article becomes the first
        // attach_info entry.
        JSONObject article = post.getJSONArray("attach_info").getJSONObject(0);
        assertEquals("Library extends its opening hours", article.getString("mhao_title"));
        // Only the tail is compared because the host comes from the server's address. The message
        // argument prints the full URL on failure.
        assertTrue(article.getString("mhao_url"), article.getString("mhao_url").endsWith("/web/article.html?mc_id_pwd=mc5e90fa13"));
    }
}

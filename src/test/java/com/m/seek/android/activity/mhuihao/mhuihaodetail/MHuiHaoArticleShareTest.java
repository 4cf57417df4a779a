package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SeekServer;
import server.Store;

/** J70: an official account's article, opened from its past articles, shared to the feed as an article repost. */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoArticleShareTest {

    private SeekServer server;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class); // the session outlives a test
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void articleSharedToTheFeedIsPostedAsAnArticleRepost() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        StandIn.signIn(me);
        // the past articles as the account's profile opens them
        MHhuiHaoHistoryAct history = open(MHhuiHaoHistoryAct.class, new Intent().putExtra("name", "City News Daily")
                .putExtra("account_id", "mh4f2a91c7").putExtra("acId", 501).putExtra("is_attention", 1));
        ListView articles = (ListView) history.findViewById(R.id.subHis_lsit);
        StandIn.waitUntil(() -> articles.getCount() == 4);
        articles.performItemClick(articles.getAdapter().getView(1, null, articles), 1, 1);
        MHuiHaoWebViewAct reader = open(MHuiHaoWebViewAct.class, shadowOf(history).getNextStartedActivity());

        reader.ttvTitle.mIvRight.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_text2).performClick();
        MCircleCreateActivity editor = open(MCircleCreateActivity.class, shadowOf(reader).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.et_send_content)).setText("Good news for students");
        shadowOf(editor).clearStartedServices(); // the application's own, started at launch
        editor.ttvTitle.mTvRight.performClick();
        Intent upload = shadowOf(editor).getNextStartedService();
        assertEquals(ServiceUploadWeibo.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ServiceUploadWeibo.class, upload).create().get().onStartCommand(upload, 0, 1);

        JSONArray[] posts = new JSONArray[1];
        StandIn.waitUntil(() -> (posts[0] = StandIn.call(server, me, "feed", "ta").getJSONObject("data")
                .getJSONArray("list")).size() == 1);
        JSONObject post = posts[0].getJSONObject(0);
        assertEquals("repostmhao", post.getString("type"));
        assertEquals("Good news for students", post.getString("content"));
        JSONObject article = post.getJSONArray("attach_info").getJSONObject(0);
        assertEquals("Library extends its opening hours", article.getString("mhao_title"));
        assertTrue(article.getString("mhao_url"), article.getString("mhao_url").endsWith("/web/article.html?mc_id_pwd=mc5e90fa13"));
    }
}

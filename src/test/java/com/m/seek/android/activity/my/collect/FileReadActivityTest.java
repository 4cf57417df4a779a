package com.m.seek.android.activity.my.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.my.CollectModel;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.m.seek.android.StandIn;
import server.SeekServer;
import server.Store;

/** A file among my favourites opens FileReadActivity, which shows the file's name. */
@RunWith(RobolectricTestRunner.class)
public class FileReadActivityTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
    }

    @After
    public void tearDown() throws Exception {
        // the screens connect the chat socket when they resume; the favourites list stores its rows
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(CollectModel.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void fileFavouriteOpensAndShowsItsName() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        JSONObject attach = new JSONObject(true);
        attach.put("file_name", "minutes.pdf");
        attach.put("file_type", "pdf");
        attach.put("file_size", "12KB");
        attach.put("file_url", server.address() + "/files/minutes.pdf");
        JSONObject fav = new JSONObject(true);
        fav.put("type", "message");
        fav.put("child_type", "files");
        fav.put("source_id", "9001");
        fav.put("source_table_name", "message");
        fav.put("up_time", "1700000000");
        fav.put("content", "");
        fav.put("from", "Me");
        fav.put("attach", attach.toJSONString());
        fav.put("uname", "Me");
        fav.put("avatar", "");
        JSONArray favourites = new JSONArray();
        favourites.add(fav);
        me.put("favorites", favourites);
        StandIn.signIn(me);

        ActivityController<CollectActivity> listController = Robolectric.buildActivity(CollectActivity.class).setup();
        final ListView list = (ListView) listController.get().findViewById(R.id.recyvle_collect_list);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(listController.get()).getNextStartedActivity();
        assertEquals(FileReadActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<FileReadActivity> controller = Robolectric.buildActivity(FileReadActivity.class, next).setup();
        assertEquals("minutes.pdf", ((TextView) controller.get().findViewById(R.id.tv_file_name)).getText().toString());

        controller.pause().stop().destroy();
        listController.pause().stop().destroy();
    }
}

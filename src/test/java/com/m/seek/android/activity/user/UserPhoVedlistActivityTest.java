package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** J72: my home page from the "Me" tab, and its album card leading to all my photos and videos. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoVedlistActivityTest {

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
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void homePageAlbumOpensMyPhotosAndVideos() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        String pictures = server.address() + "/web/img/";
        StandIn.call(server, me, "feed", "post", "type", "postimage", "content", "Lakes",
                "attach_infos", "[\"" + pictures + "cover_green.png\",\"" + pictures + "cover_blue.png\"]");
        StandIn.call(server, me, "feed", "post", "type", "postvideo", "content", "Tram ride",
                "video_url", server.address() + "/web/tram.mp4", "preview_pic_url", pictures + "cover_red.png");
        StandIn.logIn(me);

        MyFragment my = StandIn.tab(open(MainActivity.class, null), MyFragment.class);
        my.getView().findViewById(R.id.rl_userinfo).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
        UserHomeActivity home = open(UserHomeActivity.class, intent);
        RecyclerView album = (RecyclerView) home.findViewById(R.id.rv_user_home_album);
        // the card is laid out on the next frame
        StandIn.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return album.getChildCount() > 0;
        });
        View card = album.getChildAt(0);
        assertEquals("Me", ((TextView) home.findViewById(R.id.tv_user_home_uname)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.tv_photo_count)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_video_count)).getText().toString());

        card.findViewById(R.id.rl_photo_more).performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals("photo", photos.getStringExtra("type"));
        GridView photoGrid = (GridView) open(UserPhoVedlistActivity.class, photos).findViewById(R.id.gv_photo);
        StandIn.waitUntil(() -> photoGrid.getCount() == 2);
        assertEquals(2, photoGrid.getCount());

        card.findViewById(R.id.rl_video_more).performClick();
        GridView videoGrid = (GridView) open(UserPhoVedlistActivity.class, shadowOf(home).getNextStartedActivity())
                .findViewById(R.id.gv_videos);
        StandIn.waitUntil(() -> videoGrid.getCount() == 1);
        assertEquals(1, videoGrid.getCount());
    }
}

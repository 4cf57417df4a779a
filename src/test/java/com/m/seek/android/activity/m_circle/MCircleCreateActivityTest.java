package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.common.GetMyLocationActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.SeekServer;
import server.Store;

/**
 * J49 from Discover's send button: a text post with @name, #topic#, a place and no push to the
 * public lists; pictures from the album, uploaded to the storage service and posted.
 */
@RunWith(RobolectricTestRunner.class)
public class MCircleCreateActivityTest {

    private SeekServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<MCircleCreateActivity> editor;
    private ServiceController<ServiceUploadWeibo> upload;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
    }

    @After
    public void tearDown() throws Exception {
        if (upload != null) {
            upload.destroy();
        }
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    /** What the picker opened for that request hands back. */
    private static void answer(Activity editor, int request, Class<?> picker, Intent result) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        if (request >= 0) { // a fragment's own requests reach the activity with its index added
            assertEquals(request, started.requestCode);
        }
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void textPostCarriesNameTopicAndPlace() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        JSONObject other = StandIn.user(server, "Other");
        StandIn.logIn(me);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.tab(main.get(), DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performLongClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MCircleCreateActivity.class.getName(), intent.getComponent().getClassName());
        editor = Robolectric.buildActivity(MCircleCreateActivity.class, intent).setup();
        MCircleCreateActivity create = editor.get();

        EditText text = (EditText) create.findViewById(R.id.et_send_content);
        text.setText("Lunch with ");
        text.setSelection(text.length());
        create.findViewById(R.id.img_at).performClick();
        answer(create, 3, AtUserSelectActivity.class, new Intent().putExtra("at_name", "Other"));
        create.findViewById(R.id.img_topic).performClick();
        answer(create, 4, AtTopicActivity.class, new Intent().putExtra("recent_topic", "Food"));
        create.findViewById(R.id.tv_get_my_location).performClick();
        answer(create, 5, GetMyLocationActivity.class, new Intent().putExtra("address", "Harbour Road 1")
                .putExtra("latitude", 22.3).putExtra("longitude", 114.2));
        create.findViewById(R.id.iv_switch).performClick(); // no push to the public lists
        shadowOf(create).clearStartedServices(); // the application's own, started at launch
        create.ttvTitle.mTvRight.performClick();
        assertTrue(create.isFinishing());

        Intent service = shadowOf(create).getNextStartedService();
        assertEquals(ServiceUploadWeibo.class.getName(), service.getComponent().getClassName());
        upload = Robolectric.buildService(ServiceUploadWeibo.class, service).create().startCommand(0, 1);
        StandIn.waitUntil(() -> !StandIn.call(server, me, "feed", "ta").getJSONObject("data").getJSONArray("list").isEmpty());

        JSONArray mine = StandIn.call(server, me, "feed", "ta").getJSONObject("data").getJSONArray("list");
        assertEquals(1, mine.size());
        JSONObject post = mine.getJSONObject(0);
        assertEquals("Lunch with @Other #Food#", post.getString("content"));
        assertEquals("Harbour Road 1", post.getString("address"));
        assertEquals("22.3", post.getString("lat"));
        assertEquals("114.2", post.getString("lng"));
        assertEquals("0", post.getString("is_public"));
        assertEquals("Food", post.getJSONArray("topics").getString(0));
        JSONObject news = StandIn.call(server, other, "feed", "latest").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("atme", news.getString("type"));
        assertTrue(StandIn.call(server, other, "feed", "").getJSONObject("data").getJSONArray("list").isEmpty());
    }
    @Test
    public void picturesFromTheAlbumAreUploadedAndPosted() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.tab(main.get(), DiscoverFragment.class).getView().findViewById(R.id.iv_send_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photoalbum).performClick();
        File picture = File.createTempFile("pic", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3, 4});
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        answer(main.get(), -1, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", picked));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(26, intent.getIntExtra("type", 0));
        editor = Robolectric.buildActivity(MCircleCreateActivity.class, intent).setup();
        ((EditText) editor.get().findViewById(R.id.et_send_content)).setText("Harbour at dusk");
        shadowOf(editor.get()).clearStartedServices(); // the application's own, started at launch
        editor.get().ttvTitle.mTvRight.performClick();

        upload = Robolectric.buildService(ServiceUploadWeibo.class, shadowOf(editor.get()).getNextStartedService())
                .create().startCommand(0, 1);
        StandIn.waitUntil(() -> !StandIn.call(server, me, "feed", "ta").getJSONObject("data").getJSONArray("list").isEmpty());
        JSONObject post = StandIn.call(server, me, "feed", "ta").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("postimage", post.getString("type"));
        assertEquals("Harbour at dusk", post.getString("content"));
        String stored = post.getJSONArray("attach_info").getJSONObject(0).getString("small");
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(stored).build()).execute().body().bytes();
        assertArrayEquals(new byte[] {1, 2, 3, 4}, served);
    }
}

package com.m.seek.android.activity.chat.makegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.SeekServer;
import server.Store;

/** J28: pick friends, name the group, give it a logo, create it; the new group's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class MakeGroupActivityTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    @After
    public void tearDown() throws Exception {
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(UserDBBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void pickedFriendsGetANamedGroupWithItsLogo() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        JSONObject ann = StandIn.user(server, "Ann");
        ann.put("privacy", JSONObject.parseObject("{\"join_group_not_audit\":\"1\"}"));
        StandIn.signIn(me);
        // the contacts the contacts tab keeps for me
        UserDBBean friend = new UserDBBean();
        friend.setMyUid(me.getString("uid"));
        friend.setUid(ann.getString("uid"));
        friend.setUname("Ann");
        friend.setLetter("A");
        friend.setIs_friend(1);
        DbHelper.getInstance().put(friend);

        ChooseMuilFriendAct choose = Robolectric.buildActivity(ChooseMuilFriendAct.class,
                new Intent().putExtra("group", true)).setup().get();
        RecyclerView contacts = (RecyclerView) choose.findViewById(R.id.recyclerview_select_contact);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.ttvTitle.mTvRight.performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(ann.getString("uid") + ",", next.getStringExtra("ids"));

        MakeGroupActivity make = Robolectric.buildActivity(MakeGroupActivity.class, next).setup().get();
        ((android.widget.EditText) make.findViewById(R.id.group_name)).setText("Hikers");
        assertFalse("no logo yet", make.findViewById(R.id.bt_ok).isEnabled());
        pickLogo(make);
        make.findViewById(R.id.bt_ok).performClick();
        StandIn.waitUntil(() -> shadowOf(make).peekNextStartedActivity() != null);
        Intent chat = shadowOf(make).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());

        JSONObject group = StandIn.call(server, me, "chat_group", "info", "list_id", chat.getStringExtra("room_id"))
                .getJSONObject("data");
        assertEquals("Hikers", group.getString("title"));
        assertEquals("2", group.getString("member_num"));
        assertTrue(group.getString("logo_url"), group.getString("logo_url").endsWith(".png"));
    }

    /** The user picks a picture from the gallery, the cropper writes the square, and it is uploaded. */
    public static void pickLogo(final MakeGroupActivity make) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the folders it resolved once; each test has its own storage folders
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File picked = png(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png"));
        make.findViewById(R.id.tv_face).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(make).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        shadowOf(make).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        ShadowActivity.IntentForResult crop = shadowOf(make).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        android.net.Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath()));
        shadowOf(make).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        StandIn.waitUntil(() -> make.findViewById(R.id.bt_ok).isEnabled());
        assertTrue("the logo was not uploaded", make.findViewById(R.id.bt_ok).isEnabled());
        // the gallery and the cropper are done with
        while (shadowOf(make).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

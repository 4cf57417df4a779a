package com.m.seek.android.activity.my;

import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static com.m.seek.android.activity.m_circle.FeedViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.m_circle.EditWeiboDraftActivity;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.SeekServer;
import server.Store;

/** J57: posts left in the editor and saved as drafts; the Me tab's drafts re-edit, delete and clear them. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftActivityTest {

    private SeekServer server;
    private JSONObject me;
    private MainActivity main;
    private MyDraftActivity drafts;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        me = StandIn.user(server, "Me");
        StandIn.logIn(me);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        main = controller.get();
        MCircleDraftBean.removeAll();
        saveDraft("Draft one");
        saveDraft("Draft two");
    }

    @After
    public void tearDown() throws Exception {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        MCircleDraftBean.removeAll();
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    /** A text post left unsent: the editor asks on leaving and keeps it. */
    private void saveDraft(String text) {
        ActivityController<MCircleCreateActivity> editor = Robolectric.buildActivity(MCircleCreateActivity.class,
                new Intent(main, MCircleCreateActivity.class).putExtra("type", 23).putExtra("from_type", 1)).setup();
        controllers.add(editor);
        ((EditText) editor.get().findViewById(R.id.et_send_content)).setText(text);
        editor.get().onBackPressed();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.save)).performClick();
        assertTrue(editor.get().isFinishing());
    }

    private ListView openDrafts() throws Exception {
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_mydraft).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDraftActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyDraftActivity> controller = Robolectric.buildActivity(MyDraftActivity.class, intent).setup();
        controllers.add(controller);
        drafts = controller.get();
        final ListView list = (ListView) drafts.findViewById(R.id.lv_listview);
        StandIn.waitUntil(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void aDraftReopensInTheEditorAndIsGoneOncePosted() throws Exception {
        ListView list = openDrafts();
        assertTrue(shows(list.getChildAt(0), "Draft two")); // newest first
        assertTrue(shows(list.getChildAt(1), "Draft one"));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        Intent intent = shadowOf(drafts).getNextStartedActivity();
        assertEquals(EditWeiboDraftActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EditWeiboDraftActivity> editor = Robolectric.buildActivity(EditWeiboDraftActivity.class, intent).setup();
        controllers.add(editor);
        EditText text = (EditText) editor.get().findViewById(R.id.et_send_content);
        assertEquals("Draft one", text.getText().toString());
        text.setText("Draft one, done");
        shadowOf(editor.get()).clearStartedServices(); // the application's own, started at launch
        editor.get().ttvTitle.mTvRight.performClick();

        Intent service = shadowOf(editor.get()).getNextStartedService();
        Robolectric.buildService(ServiceUploadWeibo.class, service).create().startCommand(0, 1);
        StandIn.waitUntil(() -> MCircleDraftBean.queryAll().size() == 1);
        assertEquals("Draft one, done", StandIn.call(server, me, "feed", "ta").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("content"));
        assertEquals("Draft two", MCircleDraftBean.queryAll().get(0).getContent());
    }

    @Test
    public void longPressDeletesOneDraftThenClearsThemAll() throws Exception {
        ListView list = openDrafts();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        pick(0); // delete this draft
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MCircleDraftBean.queryAll().size());
        assertEquals("Draft one", MCircleDraftBean.queryAll().get(0).getContent());
        assertFalse(shows(list, "Draft two"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        pick(1); // clear the drafts
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MCircleDraftBean.queryAll().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void pick(int item) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }
}

/*
 * Tests drafts end to end. setUp logs in, opens the main screen, empties the draft table and saves
 * two drafts by leaving the editor and choosing save, so each test starts with Draft one and Draft
 * two only. openDrafts goes through the Me tab's drafts row and waits until both are laid out. One
 * test re-edits and posts the older draft through the upload service, leaving only the other
 * draft. The other test deletes one draft by long press and then clears the rest.
 */
package com.m.seek.android.activity.my;

import static com.m.seek.android.activity.m_circle.FeedViews.pick;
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
import com.m.seek.android.activity.m_circle.FeedSession;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.model.database.MCircleDraftBean;
import com.m.seek.android.service.ServiceUploadWeibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Posts left in the editor and saved as drafts; the Me tab's drafts re-edit, delete and clear them. */
@RunWith(RobolectricTestRunner.class)
public class MyDraftActivityTest {

    /**
     * FeedSession, not AppSession, supplies logIn, main, open and start in this class.
     */
    @Rule
    public final FeedSession app = new FeedSession();
    private JSONObject me;
    private MainActivity main;
    /**
     * Set by openDrafts. The tests read the next started activity from it.
     */
    private MyDraftActivity drafts;

    @Before
    public void setUp() {
        me = app.logIn("Me");
        main = app.main();
        // The table is emptied before saving so drafts left from elsewhere do not change the
        // counts.
        MCircleDraftBean.removeAll();
        saveDraft("Draft one");
        saveDraft("Draft two");
    }

    @After
    public void tearDown() {
        MCircleDraftBean.removeAll();
    }

    /** A text post left unsent: the editor asks on leaving and keeps it. */
    private void saveDraft(String text) {
        // Both drafts are opened with the same extras, so they differ only in their text.
        MCircleCreateActivity editor = app.open(MCircleCreateActivity.class,
                new Intent(main, MCircleCreateActivity.class).putExtra("type", 23).putExtra("from_type", 1));
        ((EditText) editor.findViewById(R.id.et_send_content)).setText(text);
        // Leaving the editor with unsent text raises the save prompt. Choosing save keeps the text
        // as a draft and closes the editor.
        editor.onBackPressed();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.save)).performClick();
        assertTrue(editor.isFinishing());
    }

    private ListView openDrafts() throws Exception {
        StandIn.tab(main, MyFragment.class).getView().findViewById(R.id.rl_mydraft).performClick();
        drafts = app.open(MyDraftActivity.class, shadowOf(main).getNextStartedActivity());
        final ListView list = (ListView) drafts.findViewById(R.id.lv_listview);
        // More than one laid-out child means both drafts are shown. Children are read directly
        // afterwards, so layout must already have happened.
        StandIn.waitUntil(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void aDraftReopensInTheEditorAndIsGoneOncePosted() throws Exception {
        ListView list = openDrafts();
        assertTrue(shows(list.getChildAt(0), "Draft two")); // newest first
        assertTrue(shows(list.getChildAt(1), "Draft one"));
        // Child 1 is the older draft, and its adapter id is passed as the click's id.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        EditWeiboDraftActivity editor = app.open(EditWeiboDraftActivity.class, shadowOf(drafts).getNextStartedActivity());
        EditText text = (EditText) editor.findViewById(R.id.et_send_content);
        assertEquals("Draft one", text.getText().toString());
        text.setText("Draft one, done");
        shadowOf(editor).clearStartedServices(); // the application's own, started at launch
        editor.ttvTitle.mTvRight.performClick();

        // Runs the upload the send started. Afterwards only one draft is expected to remain.
        app.start(ServiceUploadWeibo.class, shadowOf(editor).getNextStartedService());
        // One row left means the posted draft was removed, and Draft two stays.
        StandIn.waitUntil(() -> MCircleDraftBean.queryAll().size() == 1);
        assertEquals("Draft one, done", StandIn.call(app.server, me, "feed", "ta").getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("content"));
        assertEquals("Draft two", MCircleDraftBean.queryAll().get(0).getContent());
    }

    @Test
    public void longPressDeletesOneDraftThenClearsThemAll() throws Exception {
        ListView list = openDrafts();
        // The long-press listener is called directly on the first child, which is Draft two.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        pick(ShadowDialog.getLatestDialog(), 0); // delete this draft
        // Runs queued main-thread work so the list reflects the delete before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MCircleDraftBean.queryAll().size());
        assertEquals("Draft one", MCircleDraftBean.queryAll().get(0).getContent());
        assertFalse(shows(list, "Draft two"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        // Option 1 of the same dialog clears every draft, not just the one pressed.
        pick(ShadowDialog.getLatestDialog(), 1); // clear the drafts
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MCircleDraftBean.queryAll().isEmpty());
        // The adapter is emptied as well as the table.
        assertEquals(0, list.getAdapter().getCount());
    }
}

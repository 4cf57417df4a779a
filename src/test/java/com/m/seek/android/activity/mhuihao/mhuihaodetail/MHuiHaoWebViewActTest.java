/*
 * Builds one article bean by hand, with a web URL on the AppSession server, and gives it to the
 * detail list's item adapter hosted by a plain Activity. This tests the row's click apart from any
 * stream screen. The reader is then opened with the intent the click started, and its menu's first
 * entry is checked for the extras of the forward intent.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.adapters.mhuihao.mhuihaodetaillist.MHuiHaoDetailListItemAdapter;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ChildBean;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An article row of an official account's list opens the article page of the server stand-in in
 * MHuiHaoWebViewAct, and its menu forwards the article to a friend as a "marticle" message.
 */
@RunWith(RobolectricTestRunner.class)
public class MHuiHaoWebViewActTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void articleRowOpensReaderThatForwardsTheArticle() {
        ChildBean article = new ChildBean();
        article.setMc_id("7001");
        article.setMc_id_pwd("mc8d03e1a2");
        article.setTitle("New tram line opens next month");
        article.setWeb_url(app.server.address() + "/web/article.html?mc_id_pwd=mc8d03e1a2");
        // A bare Activity is enough as the adapter's context, and its shadow records the intent
        // the row starts.
        Activity list = app.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MHuiHaoDetailListItemAdapter adapter =
                new MHuiHaoDetailListItemAdapter(list, Collections.singletonList(article));
        // The row is built under a throwaway parent, and the click on the row itself starts the
        // reader.
        adapter.getView(0, null, new FrameLayout(list)).performClick();

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MHuiHaoWebViewAct.class.getName(), opened.getComponent().getClassName());
        // The bean's web URL is passed unchanged, as url here and later as web_url.
        assertEquals(article.getWeb_url(), opened.getStringExtra("url"));
        MHuiHaoWebViewAct reader = app.open(MHuiHaoWebViewAct.class, opened);
        // The toolbar title comes from the row's title.
        assertEquals(article.getTitle(), reader.ttvTitle.mToolbarTitle.getText().toString());

        reader.ttvTitle.mIvRight.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        StandIn.tap(menu.getWindow().getDecorView(), R.id.ll_text1, "Send to a friend");
        Intent forward = shadowOf(reader).getNextStartedActivity();
        assertEquals(ForwardingFriendAct.class.getName(), forward.getComponent().getClassName());
        assertEquals("marticle", forward.getStringExtra("type"));
        assertEquals("mc8d03e1a2", forward.getStringExtra("mc_id_pwd"));
        assertEquals(article.getWeb_url(), forward.getStringExtra("web_url"));
    }
}

package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circledetail.MCirclePopMenu;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.service.ServiceUploadWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * "Repost" in a feed item's menu opens the repost editor for that item (request 17); publishing
 * hands the upload service a type 28 post that names the reposted item and carries the text,
 * which the service sends as feed/post type=repost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MCircleCreateTransportActivityTest.TestApp.class)
public class MCircleCreateTransportActivityTest {

    /** The app object without the SDK start-up of MyApplication.onCreate. */
    public static class TestApp extends MyApplication {
        @Override
        public void onCreate() {
            instance = this;
        }
    }

    @Test
    public void repostFromMenuPublishesTypeRepostOfTheItem() {
        MCircleBean item = new MCircleBean();
        item.setFeed_id("42");
        item.setIs_repost("0");
        item.setType("post");
        item.setContent("Original post");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        View repost = new View(feed);
        repost.setId(R.id.tv_more_transpond);
        new MCirclePopMenu(feed, item).onClick(repost);

        ShadowActivity.IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(17, started.requestCode);
        assertEquals(MCircleCreateTransportActivity.class.getName(),
                started.intent.getComponent().getClassName());
        MCircleCreateTransportActivity editor =
                Robolectric.buildActivity(MCircleCreateTransportActivity.class, started.intent).setup().get();
        editor.contentEdit.setText("Worth reading");
        editor.ttvTitle.mTvRight.performClick();

        Intent upload = shadowOf(editor).getNextStartedService();
        assertEquals(ServiceUploadWeibo.class.getName(), upload.getComponent().getClassName());
        assertEquals(28, upload.getIntExtra("type", 0));
        MCircleBean post = (MCircleBean) upload.getSerializableExtra("data");
        assertEquals("42", post.getFeed_id());
        assertEquals("Worth reading", post.getContent());
    }
}

package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circledetail.MCirclePopMenu;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.user.UserHomeInfoBean;
import com.m.seek.android.service.ServiceUploadWeibo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * "Repost" in a feed item's menu opens the repost editor for that item (request 17); publishing
 * hands the upload service a type 28 post that names the reposted item and carries the text,
 * which the service sends as feed/post type=repost.
 */
@RunWith(RobolectricTestRunner.class)
public class MCircleCreateTransportActivityTest {

    @Test
    public void repostFromMenuPublishesTypeRepostOfTheItem() {
        // the feed and its menu are a signed-in user's: the session and the user's own row
        SessionManager.getInstance().setUid(7);
        UserDBBean self = new UserDBBean();
        self.setUid("7");
        self.setMyUid("7");
        self.setUserjson("{\"uid\":\"7\",\"uname\":\"Bo\"}");
        self.save();

        MCircleBean item = new MCircleBean();
        item.setFeed_id("42");
        item.setIs_repost("0");
        item.setType("post");
        item.setContent("Original post");
        UserHomeInfoBean author = new UserHomeInfoBean();
        author.setUname("Ann");
        item.setUser_info(author);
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
        shadowOf(editor).clearStartedServices(); // the application's own, started at launch
        editor.ttvTitle.mTvRight.performClick();

        Intent upload = shadowOf(editor).getNextStartedService();
        assertEquals(ServiceUploadWeibo.class.getName(), upload.getComponent().getClassName());
        assertEquals(28, upload.getIntExtra("type", 0));
        MCircleBean post = (MCircleBean) upload.getSerializableExtra("data");
        assertEquals("42", post.getFeed_id());
        assertEquals("Worth reading", post.getContent());
    }
}

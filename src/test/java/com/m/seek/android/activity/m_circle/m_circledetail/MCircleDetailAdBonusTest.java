package com.m.seek.android.activity.m_circle.m_circledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A post page carries an ad banner, and a click on the ad earns bonus points. */
@RunWith(RobolectricTestRunner.class)
public class MCircleDetailAdBonusTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void adClickOnAPostEarnsPoints() throws Exception {
        JSONObject author = StandIn.user(app.server, "Author");
        String feedId = StandIn.call(app.server, author, "feed", "post", "type", "post", "content", "Sunny today")
                .getJSONObject("data").getString("feed_id");
        final JSONObject me = app.logIn("Me");
        StandIn.signIn(me);

        // the intent a favourite or a feed row builds for a post
        MCircleDetailActivity post = app.open(MCircleDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MCircleDetailActivity.class).putExtra("weibo_id", feedId));
        // the banner sits in the post's header, which joins the list once the post has loaded
        final ListView list = (ListView) post.findViewById(R.id.pull_refresh_list);
        StandIn.waitUntil(() -> list.getHeaderViewsCount() > 0);
        BannerView banner = find(list.getAdapter().getView(0, null, list), BannerView.class);
        assertNotNull(banner);

        // the ad SDK (a stand-in that serves no ads) reports a click to the listener the page set
        Field listener = BannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AbstractBannerADListener) listener.get(banner)).onADClicked();
        app.waitForStore(() -> me.getIntValue("points") > 0);
        assertEquals(1, me.getIntValue("points"));
        assertEquals("Ad", me.getJSONArray("point_log").getJSONObject(0).getString("title"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

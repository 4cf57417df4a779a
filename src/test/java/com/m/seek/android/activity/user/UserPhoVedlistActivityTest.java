/*
 * Drives the profile flow through the running app: the "Me" tab opens the home page, whose first
 * album card shows photo and video counts and leads to UserPhoVedlistActivity. albumCard does the
 * shared navigation. It checks each intent before opening the next screen through the same
 * AppSession rule, so a test must log in before calling it. One test posts an image feed with two
 * attachments and a video feed, then expects counts of 2 and 1 and grids of the same sizes. The
 * other posts nothing and expects only the empty layout's text.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.m_circle.FeedViews;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My home page from the "Me" tab, and its album card leading to all my photos and videos. */
@RunWith(RobolectricTestRunner.class)
public class UserPhoVedlistActivityTest {

    /**
     * Every test and the albumCard helper share this rule: its server receives the posted feeds
     * and its session supplies the logged-in user.
     */
    @Rule
    public final AppSession app = new AppSession();

    /** The album card of my home page, opened from the "Me" tab. */
    private View albumCard() throws Exception {
        MyFragment my = StandIn.tab(app.main(), MyFragment.class);
        // The tap only records a started intent, so the intent is read back, checked and then
        // opened explicitly through the rule.
        my.getView().findViewById(R.id.rl_userinfo).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), intent.getComponent().getClassName());
        UserHomeActivity home = app.open(UserHomeActivity.class, intent);
        RecyclerView album = (RecyclerView) home.findViewById(R.id.rv_user_home_album);
        // the card is laid out on the next frame
        StandIn.waitUntil(() -> {
            // Each check advances the main looper by 20 ms so the pending layout can run; until it
            // does, the RecyclerView has no children and getChildAt(0) would be null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return album.getChildCount() > 0;
        });
        return album.getChildAt(0);
    }

    @Test
    public void homePageAlbumOpensMyPhotosAndVideos() throws Exception {
        JSONObject me = app.logIn("Me");
        String pictures = app.server.address() + "/web/img/";
        // Two URLs in attach_infos make one image feed carrying two pictures, which is why the
        // photo count below reads 2 and not 1.
        StandIn.call(app.server, me, "feed", "post", "type", "postimage", "content", "Lakes",
                "attach_infos", "[\"" + pictures + "cover_green.png\",\"" + pictures + "cover_blue.png\"]");
        // A single video feed with a preview picture accounts for the video count of 1.
        StandIn.call(app.server, me, "feed", "post", "type", "postvideo", "content", "Tram ride",
                "video_url", app.server.address() + "/web/tram.mp4", "preview_pic_url", pictures + "cover_red.png");

        View card = albumCard();
        // The card's context is the home activity albumCard opened, so its header and its started
        // intents are reached without keeping another reference.
        UserHomeActivity home = (UserHomeActivity) card.getContext();
        assertEquals("Me", ((TextView) home.findViewById(R.id.tv_user_home_uname)).getText().toString());
        assertEquals("2", ((TextView) card.findViewById(R.id.tv_photo_count)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_video_count)).getText().toString());

        // The photo and video rows start the same activity; the "type" extra tells it which list
        // to show, so each grid comes from its own intent.
        card.findViewById(R.id.rl_photo_more).performClick();
        Intent photos = shadowOf(home).getNextStartedActivity();
        assertEquals("photo", photos.getStringExtra("type"));
        GridView photoGrid = (GridView) app.open(UserPhoVedlistActivity.class, photos).findViewById(R.id.gv_photo);
        // The grid is filled after the screen opens, so its count is awaited before being
        // asserted.
        StandIn.waitUntil(() -> photoGrid.getCount() == 2);
        assertEquals(2, photoGrid.getCount());

        card.findViewById(R.id.rl_video_more).performClick();
        GridView videoGrid = (GridView) app.open(UserPhoVedlistActivity.class, shadowOf(home).getNextStartedActivity())
                .findViewById(R.id.gv_videos);
        StandIn.waitUntil(() -> videoGrid.getCount() == 1);
        assertEquals(1, videoGrid.getCount());
    }

    @Test
    public void anEmptyAlbumSaysThereIsNothing() throws Exception {
        app.logIn("Me");
        View card = albumCard();
        card.findViewById(R.id.rl_photo_more).performClick();
        UserPhoVedlistActivity photos = app.open(UserPhoVedlistActivity.class,
                shadowOf((UserHomeActivity) card.getContext()).getNextStartedActivity());
        // With no posts the empty layout should hold only the empty_content string, so
        // texts(empty) prints as that one string in brackets.
        View empty = photos.findViewById(R.id.empty_layout);
        String nothing = photos.getString(R.string.empty_content);
        StandIn.waitUntil(() -> FeedViews.shows(empty, nothing));
        assertEquals("[" + nothing + "]", FeedViews.texts(empty).toString());
    }
}

package com.m.seek.android.utils.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.Anim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * Entry to the live meeting. jumpToLiveRoom opens the meeting's page (VideoWebView, with the H5
 * page of the current meeting info) unless the caller is that page; the live room itself (the
 * video room) is not part of the app, so a request for it from the page only says so. logout
 * signs out of the messaging service the live room uses.
 */
public class LiveHelper {

    private static final String MEETING_PAGE = "com.m.seek.android.video_live.videowebview.VideoWebView";

    public static void jumpToLiveRoom(Activity activity, boolean isOnline) {
        if (MEETING_PAGE.equals(activity.getClass().getName())) {
            Toast.makeText(activity, R.string.bases_live_room_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent().setClassName(activity, MEETING_PAGE);
        VideoInfo info = SessionManager.getInstance().getVideoInfo();
        if (info != null && info.getMeetingData() != null
                && !TextUtils.isEmpty(info.getMeetingData().getH5_page_url())) {
            intent.putExtra("URL", info.getMeetingData().getH5_page_url());
        }
        activity.startActivity(intent);
        Anim.in(activity);
    }

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
    }
}

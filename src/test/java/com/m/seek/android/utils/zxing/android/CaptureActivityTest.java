/*
 * Follows the add-friend scan as a round trip of results. AddFriendAct starts CaptureActivity for
 * a result, and the album button starts an ACTION_GET_CONTENT pick that is answered with a QR
 * picture. The capture screen finishes with RESULT_OK. The test then hands that result intent back
 * to AddFriendAct by hand, because Robolectric does not deliver one activity's result to another.
 * Add friend's handling of the result must open the link in the web view.
 */
package com.m.seek.android.utils.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.common.NetWebActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Scanning from the add-friend page: the picked picture's QR text comes back under
 * "codedContent", and the page's scan handling opens a foreign web link in the web view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Test
    public void pickedQrPictureReachesTheAddFriendScanHandling() throws Exception {
        String text = "https://www.example.org/card/7";
        // The camera permission is granted before the capture screen starts, so a permission check
        // there passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddFriendAct addFriend = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        addFriend.findViewById(R.id.li_scan).performClick();
        // This request intent is kept because the capture result is later returned against it.
        Intent scanIntent = shadowOf(addFriend).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());

        // The capture screen is built from the intent add friend started, so any extras it set are
        // present.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        capture.findViewById(R.id.tv_capture_album).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick result points at a PNG file in the app cache that encodes the link as a QR
        // code.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(
                StandIn.qrPng(text, new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png")))));

        // Finishing plus RESULT_OK shows that the capture screen decoded the picture and returned
        // on its own.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Passing the original scanIntent with the capture screen's result intent reproduces what
        // add friend would receive.
        shadowOf(addFriend).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent web = shadowOf(addFriend).getNextStartedActivity();
        assertEquals(NetWebActivity.class.getName(), web.getComponent().getClassName());
        // The link must reach the web view unchanged under "URL".
        assertEquals(text, web.getStringExtra("URL"));
    }
}
